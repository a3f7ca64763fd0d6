#!/usr/bin/env python3
"""Sets the class-file version of the classes a jar put into a directory to Java 17 (61) where it is newer.
Some served AARs (flexible-adapter 5.1.0, flexible-adapter-ui 1.0.0) are built for Java 21 but use no newer bytecode."""
import sys, zipfile, os

jar, out = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(jar) as z:
    names = [n for n in z.namelist() if n.endswith('.class') and not n.startswith('META-INF/')]
for n in names:
    p = os.path.join(out, n)
    if not os.path.isfile(p):
        continue
    with open(p, 'r+b') as f:
        head = f.read(8)
        if head[:4] == b'\xca\xfe\xba\xbe' and int.from_bytes(head[6:8], 'big') > 61:
            f.seek(6)
            f.write((61).to_bytes(2, 'big'))
