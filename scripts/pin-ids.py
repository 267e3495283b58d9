#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each id and string that the app's res/ defines, and
that the code holds as a number (MomentViewIds: ids; MomentIds, FeedsResourceIds: strings), to
that number. Run it after adding resources."""
import glob, os, re
os.chdir(os.path.join(os.path.dirname(__file__), ".."))
src = "src/main/java/com/tencent/wegame/"
def numbers(path):
    return {n: int(v) for n, v in re.findall(r"\b(\w+)\s*=\s*(\d{10})\s*;", open(src + path).read())}
known = {"id": numbers("moment/MomentViewIds.java"), "string": numbers("moment/MomentIds.java")}
known["string"].update(numbers("main/feeds/FeedsResourceIds.java"))
ours = {"id": set(), "string": set()}
for f in glob.glob("src/main/res/**/*.xml", recursive=True):
    text = open(f).read()
    ours["id"].update(re.findall(r'@\+id/(\w+)', text))
    if not f.endswith("public.xml"):
        ours["id"].update(re.findall(r'<item[^>]*type="id"[^>]*name="(\w+)"', text))
    ours["string"].update(re.findall(r'<string\s+name="(\w+)"', text))
rows = [f'    <public type="{t}" name="{n}" id="0x{known[t][n]:08x}" />'
        for t in ("id", "string") for n in sorted(ours[t]) if n in known[t]]
# aapt takes an id that only layouts create (@+id) as undefined for <public>: declare each one.
rows += [f'    <item type="id" name="{n}" />' for n in sorted(ours["id"]) if n in known["id"]]
with open("src/main/res/values/public.xml", "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by scripts/pin-ids.py: pins the ids '
              'that the code holds as numbers (MomentViewIds, MomentIds,\n     FeedsResourceIds) '
              'to those numbers, as their resources are added. -->\n<resources>\n'
              + "\n".join(rows) + "\n</resources>\n")
print(len(rows), "pinned")
