#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that the given R files name keeps the id
written there, for each of those resources that src/main/res defines (aapt refuses public names
that no resource defines). Run by build/resources.sh before aapt links."""
import os, re, glob

ROOT = os.path.join(os.path.dirname(__file__), "..")
JAVA = os.path.join(ROOT, "src/main/java")
RES = os.path.join(ROOT, "src/main/res")
R_FILES = ["com/zennolor/audioconnect/R.java", "com/lorvevel/libbase/R.java"]

ids = {}
for name in R_FILES:
    kind = None
    for line in open(os.path.join(JAVA, name), encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2), 0)

defined = {}  # (type, name as R writes it) -> name as the resource writes it
for path in glob.glob(os.path.join(RES, "*", "*")):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    base = os.path.basename(path)
    if folder == "values":
        if base == "public.xml":
            continue
        text = open(path, encoding="utf-8").read()
        for tag, name in re.findall(r"<(\w[\w-]*)\s+name=\"([^\"]+)\"", text):
            kind = {"string-array": "array", "integer-array": "array", "declare-styleable": None,
                    "item": None}.get(tag, tag)
            if kind:
                defined[(kind, name.replace(".", "_"))] = name
        for name, type_ in re.findall(r"<item\s+name=\"([^\"]+)\"\s+type=\"(\w+)\"", text):
            defined[(type_, name)] = name
    else:
        name = base.split(".")[0]
        defined[(folder, name)] = name

rows = sorted((v, k, defined[(k, n)]) for (k, n), v in ids.items() if (k, n) in defined)
out = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Written by build/public_xml.py from the given R files. -->", "<resources>"]
out += [f'    <public type="{k}" name="{n}" id="0x{v:08x}" />' for v, k, n in rows]
out.append("</resources>")
os.makedirs(os.path.join(RES, "values"), exist_ok=True)
with open(os.path.join(RES, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(out) + "\n")
