#!/usr/bin/env python3
"""git merge driver for left-out.txt (set up by .gitattributes and `git config merge.left-out.driver`):
a path stays left out only if neither side took it off; a path either side added is kept."""
import sys

def load(p):
    d, head = {}, []
    for line in open(p, encoding="utf-8"):
        s = line.strip()
        if not s or s.startswith("#"):
            head.append(line)
        else:
            d[s.split()[0]] = line
    return d, head

base, head = load(sys.argv[1])
ours, _ = load(sys.argv[2])
theirs, _ = load(sys.argv[3])
out = {p: l for p, l in ours.items() if p in theirs or p not in base}
out.update({p: l for p, l in theirs.items() if p not in base})
with open(sys.argv[2], "w", encoding="utf-8") as f:
    f.write("".join(head) + "".join(out[p] for p in sorted(out)))
