#!/usr/bin/env python3
"""Dev helper (not part of the build): recomputes left-out.txt from the compiler's errors.
Starts from nothing left out, compiles (mvn -o compile), leaves out each file with an error, and
repeats until the rest compiles. Each line gets the first names the file still lacks.
Run from the project's root: python3 tools/left-out.py"""
import os, re, shutil, subprocess

LINE = re.compile(r"\[ERROR\] \S*?/target/android/src/(\S+?\.(?:kt|java))(?::\[\d+,\d+\]|: \(\d+, \d+\)) (.*)"
                  r"(?:\n\s+symbol:\s+(?:class|variable|method|static) (\w+))?")
NAME = re.compile(r"Unresolved reference '([^']+)'|cannot find symbol '(\w+)'|package (\S+) does not exist")


def save(d):
    with open("left-out.txt", "w") as f:
        f.write("# Sources of the first commit that are not compiled yet: path, then why (the first unresolved names).\n")
        f.write("".join(f"{p}  # {d[p]}\n" for p in sorted(d)))


old = {l.split()[0] for l in open("left-out.txt") if l.strip() and not l.startswith("#")}
d = {}
save(d)
while True:
    # classes a failed round compiled (kotlinc writes before javac fails) would let their callers
    # compile against a file that is then left out; tools/android-res.py refills the AAR classes
    shutil.rmtree("target/classes", ignore_errors=True)
    out = subprocess.run(["mvn", "-B", "-o", "compile"], capture_output=True, text=True).stdout
    errs = {}
    for m in LINE.finditer(out):
        errs.setdefault(m.group(1), []).append(m.group(2) + (f" '{m.group(3)}'" if m.group(3) else ""))
    if not errs:
        if "BUILD SUCCESS" not in out:
            print(out[-3000:])
        break
    for f, msgs in errs.items():
        names = []
        for msg in msgs:
            mm = NAME.search(msg)
            n = mm and (mm.group(1) or mm.group(2) or mm.group(3))
            if n and n not in names:
                names.append(n)
        src = "src/main/java/" + f if os.path.exists("src/main/java/" + f) else "stubs/" + f
        d[src] = "needs " + ", ".join(names[:4]) if names else msgs[0][:100]
    save(d)
    print(f"{len(errs)} files with errors, {len(d)} left out", flush=True)
print(f"left out: {len(d)}; taken off: {len(old - set(d))}; newly left out: {sorted(set(d) - old)}")
