#!/usr/bin/env python3
"""Pins the resource ids that the committed R classes give, so that aapt's table and the code agree.

usage: pin-ids.py <R.txt of a first aapt pass> <app values dir> <src/main/java> <unpacked AAR dir>...
Reads every committed R class (R.java with nested types, or a top-level R$<type>.java) under the sources
and writes <values dir>/zz_public.xml: a <public> entry for each resource they name that the build ships
(is in the first pass's R.txt), and an <item type="id"> for each such id (aapt1 counts an id as defined
only in values). Fails when two committed classes disagree on a name's or an id's resource, and when a
library's code (its AAR classes.jar) reads a symbol of a committed R type that the committed class lacks.
Prints, per package, the committed types (package:type,type) for gen-r to leave out, and the type ids that
the build exchanges (swap:a,b), if any.
"""
import collections, os, re, struct, sys, zipfile

FIELD = re.compile(r'\bstatic\s+(?:final\s+)?int\s+(\w+)\s*(?:=\s*(-?\w+))?\s*;')
ASSIGN = re.compile(r'^\s*(\w+)\s*=\s*(-?\w+)\s*;', re.M)


def committed(src_root):
    """Yields (package, type, name, value or None) for each committed R field, styleables left out."""
    for d, _, files in os.walk(src_root):
        for f in files:
            if not (f == 'R.java' or (f.startswith('R$') and f.endswith('.java'))):
                continue
            text = open(os.path.join(d, f), encoding='utf-8').read()
            pkg = re.search(r'^package\s+([\w.]+)\s*;', text, re.M).group(1)
            if f == 'R.java':
                blocks = [(m.group(1), m.start()) for m in re.finditer(r'static\s+final\s+class\s+(\w+)\s*\{', text)]
                for i, (t, start) in enumerate(blocks):
                    body = text[start:blocks[i + 1][1] if i + 1 < len(blocks) else len(text)]
                    yield from ((pkg, t, n, v) for n, v in FIELD.findall(body))
            else:
                t = f[2:-5]
                yield from ((pkg, t, n, v) for n, v in FIELD.findall(text))
                yield from ((pkg, t, n, v) for n, v in ASSIGN.findall(text))


def field_refs(jar):
    """(class, field name) of every Fieldref in the jar's class files."""
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if not entry.endswith('.class'):
                continue
            b = z.read(entry)
            count, pos, pool = struct.unpack('>H', b[8:10])[0], 10, {}
            i = 1
            while i < count:
                tag = b[pos]
                if tag == 1:
                    n = struct.unpack('>H', b[pos + 1:pos + 3])[0]
                    pool[i] = ('utf8', b[pos + 3:pos + 3 + n].decode('utf-8', 'replace')); pos += 3 + n
                elif tag in (7, 8, 16, 19, 20):
                    pool[i] = (tag, struct.unpack('>H', b[pos + 1:pos + 3])[0]); pos += 3
                elif tag in (3, 4):
                    pos += 5
                elif tag in (5, 6):
                    pos += 9; i += 1
                elif tag == 15:
                    pos += 4
                else:  # 9-12, 17, 18: two u2
                    pool[i] = (tag,) + struct.unpack('>HH', b[pos + 1:pos + 5]); pos += 5
                i += 1
            for e in pool.values():
                if e[0] == 9:
                    cls = pool[pool[e[1]][1]][1]
                    name = pool[pool[e[2]][1]][1]
                    yield cls, name


def main():
    rtxt, values_dir, src_root, *aars = sys.argv[1:]
    shipped = set()
    for line in open(rtxt):
        m = re.match(r'int (\w+) (\w+) ', line)
        if m:
            shipped.add((m.group(1), m.group(2)))
    fields = collections.defaultdict(set)      # (package, type) -> names
    by_name, by_id = collections.defaultdict(set), collections.defaultdict(set)
    for pkg, t, n, v in committed(src_root):
        fields[(pkg, t)].add(n)
        if t == 'styleable' or not v:
            continue
        by_name[(t, n)].add(int(v, 0)); by_id[int(v, 0)].add((t, n))
    errors = [f'{t}/{n} has several ids in the committed R classes: {sorted(hex(i) for i in ids)}'
              for (t, n), ids in by_name.items() if len(ids) > 1]
    errors += [f'{hex(i)} names several resources in the committed R classes: {sorted(names)}'
               for i, names in by_id.items() if len(names) > 1]
    # a library's code must find every symbol of a committed type in the committed class
    packages = {pkg for pkg, _ in fields}
    for d in aars:
        jar = os.path.join(d, 'classes.jar')
        if not os.path.isfile(jar):
            continue
        for cls, name in set(field_refs(jar)):
            pkg, _, simple = cls.replace('/', '.').rpartition('.')
            if pkg in packages and simple.startswith('R$'):
                t = simple[2:]
                if (pkg, t) in fields and name not in fields[(pkg, t)]:
                    errors.append(f'{pkg}.R.{t}.{name} is read by {os.path.basename(d)} but the committed R lacks it')
    if errors:
        sys.exit('pin-ids: ' + '\n  '.join(errors))
    pinned = sorted((t, n, next(iter(ids))) for (t, n), ids in by_name.items() if (t, n) in shipped)
    # aapt1 needs attr as type 1: where the committed classes give 1 to another type, the two are built
    # exchanged and tools/swap-types.py exchanges them back in the built table
    type_ids = {t: i >> 16 & 0xff for t, _, i in pinned}
    attr_id = type_ids.get('attr', 1)
    swap = (1, attr_id) if attr_id != 1 else None
    if swap:
        flip = lambda i: i & 0xff00ffff | (swap[0] + swap[1] - (i >> 16 & 0xff)) << 16 if i >> 16 & 0xff in swap else i
        pinned = [(t, n, flip(i)) for t, n, i in pinned]
    values = ''.join(open(os.path.join(values_dir, f), encoding='utf-8').read()
                     for f in os.listdir(values_dir) if f.endswith('.xml')) if os.path.isdir(values_dir) else ''
    # R names a style Theme_X where the resource is Theme.X: pin it under the name the values define
    dotted = {m.replace('.', '_'): m for m in re.findall(r'<style\s+name="([\w.]+)"', values)}
    os.makedirs(values_dir, exist_ok=True)
    with open(os.path.join(values_dir, 'zz_public.xml'), 'w') as o:
        o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/pin-ids.py -->\n<resources>\n')
        for t, n, i in pinned:
            if t == 'id' and not re.search(rf'name="{n}"[^>]*type="id"|type="id"[^>]*name="{n}"', values):
                o.write(f'  <item type="id" name="{n}"/>\n')
            o.write(f'  <public type="{t}" name="{dotted.get(n, n) if t == "style" else n}" id="0x{i:08x}"/>\n')
        o.write('</resources>\n')
    print(f'pin-ids: {len(pinned)} ids pinned', file=sys.stderr)
    if swap:
        print('swap:%d,%d' % swap)
    for pkg in sorted(packages):
        print(pkg + ':' + ','.join(sorted(t for p, t in fields if p == pkg)))


if __name__ == '__main__':
    main()
