#!/usr/bin/env python3
"""Android resource step for a plain-Maven build (called by exec-maven-plugin at generate-sources).

1. Unzips every AAR that maven-dependency-plugin:copy-dependencies put in --aar-main / --aar-test,
   and extracts its classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes
   (Maven never puts an AAR on a class path; the output directories always are on it).
   AARs named by --jetify (built on the old support library) are first rewritten to AndroidX
   by the jetifier processor (tools/Jetify.java, jars in --jetifier).
2. Compiles src/main/res + every AAR's res/ with Debian's aapt (v1) against framework-res.apk
   into resources.ap_, and generates R.java for every library package (--extra-packages).
3. Pins the app's resource ids to the COMMITTED src/main/java/<pkg>/R.java: a values/public.xml is
   generated from it, aapt is run with it, aapt's own R for the app package is compared with the
   committed one (build fails on any difference) and then thrown away (the committed R is compiled).
4. Writes com/android/tools/test_config.properties for Robolectric (android_merged_manifest,
   android_resource_apk, android_custom_package).
Only python3 stdlib + /usr/bin/aapt; nothing architecture specific.
"""
import argparse, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from arsc_retype import Retyper  # noqa: E402

ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def log(msg):
    print(f"[android-res] {msg}", flush=True)


def die(msg):
    print(f"[android-res] ERROR: {msg}", file=sys.stderr, flush=True)
    sys.exit(1)


def run(cmd, **kw):
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True, **kw)
    if r.returncode != 0:
        print(r.stdout, file=sys.stderr)
        die("command failed: " + " ".join(cmd[:3]) + " ...")
    return r.stdout


# ---------------------------------------------------------------- AARs
def unzip_aar(aar, dest):
    stamp = os.path.join(dest, ".stamp")
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return False
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    open(stamp, "w").close()
    return True


def extract_classes(aar_dir, classes_dir):
    jars = [os.path.join(aar_dir, "classes.jar")]
    libs = os.path.join(aar_dir, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    n = 0
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for info in z.infolist():
                if info.is_dir() or info.filename.upper() == "META-INF/MANIFEST.MF":
                    continue
                z.extract(info, classes_dir)
                n += 1
    return n


def manifest_package(path):
    return ET.parse(path).getroot().get("package")


def jetify(aar, out, jetifier):
    """A copy of an AAR built on the support library, rewritten to AndroidX (tools/Jetify.java)."""
    to = os.path.join(out, "jetified", os.path.basename(aar))
    if not os.path.exists(to) or os.path.getmtime(to) < os.path.getmtime(aar):
        os.makedirs(os.path.dirname(to), exist_ok=True)
        run(["java", "-cp", os.path.join(jetifier, "*"),
             os.path.join(os.path.dirname(os.path.abspath(__file__)), "Jetify.java"), aar, to])
        log(f"jetified {os.path.basename(aar)}")
    return to


def unpack_all(aar_src, work, classes_dir, skip_names=(), jetify_names=(), out=None, jetifier=None):
    """Returns [(name, dir)] of the AARs found in aar_src (sorted), their classes extracted."""
    out_ = []
    if not aar_src or not os.path.isdir(aar_src):
        return out_
    os.makedirs(classes_dir, exist_ok=True)
    for f in sorted(os.listdir(aar_src)):
        if not f.endswith(".aar"):
            continue
        name = f[:-4]
        if name in skip_names:
            continue
        dest = os.path.join(work, name)
        aar = os.path.join(aar_src, f)
        if name in jetify_names:
            aar = jetify(aar, out, jetifier)
        fresh = unzip_aar(aar, dest)
        marker = os.path.join(classes_dir, ".aar-" + name)   # extract once per clean build
        if fresh or not os.path.exists(marker):
            extract_classes(dest, classes_dir)
            open(marker, "w").close()
        out_.append((name, dest))
    return out_


ID_TAG_RE = re.compile(r"<id(\s[^>]*?)/>")
FRACTION_DIMEN_RE = re.compile(r'<dimen name="([^"]+)">([^<]*%)</dimen>')
ANDROID_ATTR_FORMAT_RE = re.compile(r'(<attr\b[^>]*?name="android:[^"]+"[^>]*?)\s+format="[^"]*"|(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]+")')


def sanitize_values(xml):
    """aapt2-only spellings in AAR values files that aapt v1 rejects:
    <id name="x"/> (aapt v1: <item type="id" name="x"/>) and <attr name="android:foo" format=".."/>
    inside a declare-styleable (aapt v1 takes the format as a re-definition of android:foo)."""
    xml = ID_TAG_RE.sub(lambda m: '<item type="id"' + m.group(1) + "/>", xml)
    xml = FRACTION_DIMEN_RE.sub(r'<item name="\1" type="dimen">\2</item>', xml)   # <dimen>30%</dimen>
    return ANDROID_ATTR_FORMAT_RE.sub(lambda m: m.group(1) if m.group(1) else m.group(2) + m.group(3), xml)


FWD_ID_RE = re.compile(r'="@id/')


def sanitize_xml_tree(root):
    """aapt2 resolves @id/x even when @+id/x comes later (or in another file); aapt v1 does not.
    "@+id/x" is valid wherever "@id/x" is, so rewrite all references in non-values XML."""
    n = 0
    for dirpath, _, files in os.walk(root):
        if os.path.basename(dirpath).startswith("values"):
            continue
        for f in files:
            if f.endswith(".xml"):
                fp = os.path.join(dirpath, f)
                xml = open(fp, encoding="utf-8").read()
                new = FWD_ID_RE.sub('="@+id/', xml)
                if new != xml:
                    open(fp, "w", encoding="utf-8").write(new)
                    n += 1
    return n


EMPTY_SELECTOR = '<?xml version="1.0" encoding="utf-8"?>\n<selector xmlns:android="http://schemas.android.com/apk/res/android"/>\n'


def prepare_lib_res(name, res, aar_file, out, max_sdk):
    """Copy of an AAR's res/ that aapt v1 (against the API-29 framework-res.apk) can compile:
    -v30+ qualifier dirs dropped (they use newer android: attrs/colors), values sanitized."""
    dest = os.path.join(out, "lib-res", name)
    stamp = dest + ".stamp"
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar_file):
        return dest
    shutil.rmtree(dest, ignore_errors=True)
    dropped, fixed = [], 0
    for d in sorted(os.listdir(res)):
        if any(int(v) > max_sdk for v in re.findall(r"-v(\d+)(?=-|$)", d)):
            dropped.append(d)
            continue
        shutil.copytree(os.path.join(res, d), os.path.join(dest, d))
        if d.startswith("values"):
            for f in os.listdir(os.path.join(dest, d)):
                fp = os.path.join(dest, d, f)
                xml = open(fp, encoding="utf-8").read()
                new = sanitize_values(xml)
                if new != xml:
                    open(fp, "w", encoding="utf-8").write(new)
                    fixed += 1
    fixed += sanitize_xml_tree(dest)
    for dirpath, _, files in os.walk(dest):           # inline <aapt:attr> is aapt2-only (material's
        for f in files:                                # password-eye drawables): an empty selector
            fp = os.path.join(dirpath, f)
            if f.endswith(".xml") and "<aapt:attr" in open(fp, encoding="utf-8").read():
                open(fp, "w", encoding="utf-8").write(EMPTY_SELECTOR)
                dropped.append(os.path.relpath(fp, dest))
    if dropped or fixed:
        log(f"{name}: dropped {dropped or 'nothing'}, rewrote {fixed} XML file(s) for aapt v1")
    open(stamp, "w").close()
    return dest


# ---------------------------------------------------------------- sources
def copy_sources(java_src, stubs, left_out, dest):
    """src/main/java and stubs/ into one tree, less each path listed in left_out
    (one path a line, relative to the project, then a reason; '#' starts a comment)."""
    skip = set()
    if left_out and os.path.exists(left_out):
        for line in open(left_out, encoding="utf-8"):
            line = line.split("#", 1)[0].strip()
            if line:
                skip.add(line.split()[0])
    root = os.path.dirname(os.path.abspath(left_out or java_src))
    shutil.rmtree(dest, ignore_errors=True)
    n = 0
    for src in (java_src, stubs):
        if not src or not os.path.isdir(src):
            continue
        for dirpath, _, files in os.walk(src):
            for f in files:
                fp = os.path.join(dirpath, f)
                if os.path.relpath(fp, root) in skip or not f.endswith((".java", ".kt")):
                    continue
                to = os.path.join(dest, os.path.relpath(fp, src))
                os.makedirs(os.path.dirname(to), exist_ok=True)
                shutil.copy2(fp, to)
                n += 1
    log(f"{n} source files to compile, {len(skip)} left out ({os.path.basename(left_out or '')})")


def merge_r(rs):
    out = {}
    for r in rs:
        for t, fields in r.items():
            for n, v in fields.items():
                old = out.setdefault(t, {}).get(n)
                if old is not None and old != v and t != "styleable":
                    die(f"the committed R classes disagree on {t}.{n}")
                if t != "styleable" or old is None:
                    out[t][n] = v
    return out


# ---------------------------------------------------------------- R.java parsing
FIELD_RE = re.compile(r"static\s+(?:final\s+)?int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|-?\d+)\s*;")
ARRAY_RE = re.compile(r"static\s+(?:final\s+)?int\s*\[\]\s*(\w+)\s*=\s*\{([^}]*)\}\s*;")
CLASS_RE = re.compile(r"class\s+(\w+)\s*\{")


def parse_r(path):
    """{type: {name: int | [int]}} for R.java, decimal or hex, final or not."""
    src = open(path, encoding="utf-8").read()
    src = re.sub(r"/\*.*?\*/", "", src, flags=re.S)
    src = re.sub(r"//[^\n]*", "", src)
    out = {}
    outer = CLASS_RE.search(src)
    pos = outer.end()
    for m in CLASS_RE.finditer(src, pos):
        depth, i = 1, m.end()
        while depth:
            depth += {"{": 1, "}": -1}.get(src[i], 0)
            i += 1
        body = src[m.end():i - 1]
        t = out.setdefault(m.group(1), {})
        for a in ARRAY_RE.finditer(body):
            t[a.group(1)] = [int(x, 0) for x in a.group(2).replace("\n", " ").split(",") if x.strip()]
        for f in FIELD_RE.finditer(ARRAY_RE.sub("", body)):
            t[f.group(1)] = int(f.group(2), 0)
    return out


def dump_names(apk):
    """{(type, java_name): real_name} from `aapt dump resources` (style names keep their dots)."""
    names = {}
    for m in re.finditer(r"spec resource 0x[0-9a-f]{8} [^:\s]+:([^/\s]+)/(\S+?):", run(["aapt", "dump", "resources", apk])):
        t, n = m.group(1), m.group(2)
        names[(t, re.sub(r"[.:\-]", "_", n))] = n
    return names


def type_swap(committed):
    """aapt v1 insists on attr being type 0x01 ("First type is not attr!"). If the committed R
    numbers types aapt2-style (anim=0x01, attr=0x04, ...), aapt runs with attr and the type at
    0x01 swapped; arsc_retype swaps them back in the compiled table and in the R.java files."""
    tids = {}
    for t, fields in committed.items():
        for v in fields.values():
            if isinstance(v, int):
                tids.setdefault(t, set()).add((v >> 16) & 0xff)
    for t, ids in tids.items():
        if len(ids) != 1:
            die(f"committed R.{t} uses several type ids: {sorted(ids)}")
    tids = {t: ids.pop() for t, ids in tids.items()}
    if "attr" not in tids:
        if 1 in tids.values():
            die("committed R pins a non-attr type to 0x01 but has no attr to swap it with")
        return {}
    a = tids["attr"]
    return {} if a == 1 else {1: a, a: 1}


def write_public_xml(committed, names, path, swap):
    lines, missing = [], []
    for t, fields in sorted(committed.items()):
        if t == "styleable":
            continue
        for jname, val in sorted(fields.items(), key=lambda kv: kv[1]):
            real = names.get((t, jname)) or (jname if t == "id" else None)
            if real is None:
                missing.append(f"{t}/{jname}")
                continue
            tid = (val >> 16) & 0xff
            val = (val & 0xff00ffff) | (swap.get(tid, tid) << 16)      # committed -> aapt v1 space
            if t == "id":      # ids born from "@+id/" in layouts are not yet defined when public.xml is read
                lines.append(f'  <item type="id" name="{real}"/>')
            lines.append(f'  <public type="{t}" name="{real}" id="0x{val:08x}"/>')
    with open(path, "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(lines) + "\n</resources>\n")
    return sum(1 for l in lines if "<public" in l), missing


def compare(committed, generated):
    """Fields that aapt also generated must agree; a missing one is counted as missing, not as a diff."""
    diffs, n = [], 0
    for t, fields in committed.items():
        for n_, v in fields.items():
            g = generated.get(t, {}).get(n_)
            if g is None:
                continue
            n += 1
            if g != v:
                n_ = t + "." + n_
                diffs.append(f"{n_}: committed={v if isinstance(v, list) else hex(v)} aapt={g if isinstance(g, list) else hex(g)}")
    return diffs, n


# ---------------------------------------------------------------- main
def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--manifest", required=True)
    ap.add_argument("--res", required=True)
    ap.add_argument("--assets")
    ap.add_argument("--java-src", required=True)
    ap.add_argument("--stubs")
    ap.add_argument("--left-out")
    ap.add_argument("--src-out")
    ap.add_argument("--r", action="append", default=[], help="committed R.java, relative to --java-src")
    ap.add_argument("--aar-main", required=True)
    ap.add_argument("--aar-test")
    ap.add_argument("--classes", required=True)
    ap.add_argument("--test-classes", required=True)
    ap.add_argument("--out", required=True)
    ap.add_argument("--framework", default="/usr/share/android-framework-res/framework-res.apk")
    ap.add_argument("--max-sdk", type=int, default=29, help="API level of the framework-res.apk")
    ap.add_argument("--min-sdk", default="21")
    ap.add_argument("--jetifier", help="folder of the jetifier processor's jars")
    ap.add_argument("--jetify", action="append", default=[], help="AAR (file name less .aar) to jetify")
    a = ap.parse_args()

    if not shutil.which("aapt"):
        die("aapt not found: apt-get install aapt android-framework-res")
    out = os.path.abspath(a.out)
    os.makedirs(out, exist_ok=True)
    work = os.path.join(out, "aar")

    # 0. the compiled sources: src/main/java and stubs/, less the left-out files
    if a.src_out:
        copy_sources(a.java_src, a.stubs, a.left_out, a.src_out)

    # 1. AARs -> classes
    main_aars = unpack_all(a.aar_main, work, a.classes, jetify_names=set(a.jetify), out=out, jetifier=a.jetifier)
    test_aars = unpack_all(a.aar_test, work, a.test_classes, skip_names={n for n, _ in main_aars})
    log(f"{len(main_aars)} main AARs -> {a.classes}, {len(test_aars)} test-only AARs -> {a.test_classes}")

    # 2. inputs for aapt
    pkg = manifest_package(a.manifest)
    if not pkg:
        die("AndroidManifest.xml has no package attribute (aapt v1 needs it)")
    lib_res, extra = [], []
    for name, d in main_aars:
        res = os.path.join(d, "res")
        rtxt = os.path.join(d, "R.txt")
        if os.path.isdir(res) and os.listdir(res):
            lib_res.append(prepare_lib_res(name, res, os.path.join(d, ".stamp"), out, a.max_sdk))
        lp = manifest_package(os.path.join(d, "AndroidManifest.xml"))
        if lp and lp != pkg and lp not in extra and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            extra.append(lp)

    app_res = os.path.join(out, "app-res")                  # src/main/res + generated public.xml
    shutil.rmtree(app_res, ignore_errors=True)
    shutil.copytree(a.res, app_res)
    sanitize_xml_tree(app_res)
    base = ["aapt", "package", "-f", "--auto-add-overlay", "--min-sdk-version", a.min_sdk,
            "-M", a.manifest, "-I", a.framework, "-S", app_res]
    odd_assets = []                                         # aapt v1 refuses non-ASCII file names
    if a.assets and os.path.isdir(a.assets):
        assets = os.path.join(out, "assets")
        shutil.rmtree(assets, ignore_errors=True)
        shutil.copytree(a.assets, assets, ignore=lambda d, names: [n for n in names if not n.isascii()])
        base += ["-A", assets]
        for dirpath, _, files in os.walk(a.assets):
            odd_assets += [os.path.join(dirpath, f) for f in files
                           if not os.path.relpath(os.path.join(dirpath, f), a.assets).isascii()]
    for r in lib_res:
        base += ["-S", r]

    committed_paths = [os.path.join(a.java_src, r) for r in a.r] or [os.path.join(a.java_src, *pkg.split("."), "R.java")]
    committed = merge_r([parse_r(p) for p in committed_paths if os.path.exists(p)])
    swap = {}

    # 3a. pass 1 (no pins) only to learn real resource names (R.java has Theme_X for Theme.X)
    if committed:
        run(base + ["-F", os.path.join(out, "unpinned.ap_")])
        os.makedirs(os.path.join(app_res, "values"), exist_ok=True)
        pub = os.path.join(app_res, "values", "public.xml")
        if os.path.exists(pub):
            die("src/main/res/values/public.xml exists; it is generated from R.java")
        swap = type_swap(committed)
        n, missing = write_public_xml(committed, dump_names(os.path.join(out, "unpinned.ap_")), pub, swap)
        log(f"pinned {n} ids from {', '.join(a.r)}"
            + (f"; aapt v1 type-id swap {{{', '.join(f'0x{k:02x}->0x{v:02x}' for k, v in swap.items())}}}" if swap else ""))
        with open(os.path.join(out, "missing-resources.txt"), "w") as f:
            f.write("".join(m + "\n" for m in missing))
        log(f"R names still without a resource: {len(missing)} (list: {os.path.relpath(os.path.join(out, 'missing-resources.txt'))})")

    # 3b. the real pass
    r_all = os.path.join(out, "r-all")
    shutil.rmtree(r_all, ignore_errors=True)
    os.makedirs(r_all)
    apk = os.path.join(out, "resources.ap_")
    raw_apk = os.path.join(out, "aapt-raw.ap_")
    cmd = base + ["-m", "-J", r_all, "--non-constant-id", "-F", raw_apk]
    if extra:
        cmd += ["--extra-packages", ":".join(extra)]
    run(cmd)
    rt = Retyper(swap)
    rt.apk(raw_apk, apk)                                   # identity when no swap is needed
    with zipfile.ZipFile(apk, "a") as z:                   # the assets aapt left out
        for f in odd_assets:
            z.write(f, "assets/" + os.path.relpath(f, a.assets).replace(os.sep, "/"))
    for dirpath, _, files in os.walk(r_all):
        for f in files:
            fp = os.path.join(dirpath, f)
            src = open(fp, encoding="utf-8").read()
            open(fp, "w", encoding="utf-8").write(rt.java(src))
    log(f"aapt: {apk} ({len(lib_res)} library res dirs, R for {len(extra)} library packages)")

    app_r = os.path.join(r_all, *pkg.split("."), "R.java")
    r_src = os.path.join(out, "r-src")
    shutil.rmtree(r_src, ignore_errors=True)
    shutil.copytree(r_all, r_src)
    if committed:
        generated = parse_r(app_r)
        diffs, n = compare(committed, generated)
        no_style = sorted(k for k, v in committed.get("styleable", {}).items()
                          if isinstance(v, list) and k not in generated.get("styleable", {}))
        if no_style:
            log(f"styleables still without a declare-styleable: {len(no_style)}")
            with open(os.path.join(out, "missing-resources.txt"), "a") as f:
                f.write("".join("styleable/" + m + "\n" for m in no_style))
        if diffs:
            die("committed R.java disagrees with aapt:\n  " + "\n  ".join(diffs[:50]))
        log(f"committed R.java matches aapt for the {n} fields that have a resource; using it instead of aapt's copy")
        os.remove(os.path.join(r_src, *pkg.split("."), "R.java"))

    # 4. Robolectric build-system config
    cfg_dir = os.path.join(out, "test-config", "com", "android", "tools")
    os.makedirs(cfg_dir, exist_ok=True)
    with open(os.path.join(cfg_dir, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={os.path.abspath(a.manifest)}\n"
                f"android_resource_apk={apk}\n"
                f"android_custom_package={pkg}\n"
                + (f"android_merged_assets={os.path.abspath(a.assets)}\n" if a.assets and os.path.isdir(a.assets) else ""))


if __name__ == "__main__":
    main()
