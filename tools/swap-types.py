#!/usr/bin/env python3
"""Swaps two resource type ids of package 0x7f in an APK's resources.arsc, its compiled XML files and an R.txt.

usage: swap-types.py <apk> <R.txt> <type id> <type id>
Debian's aapt (v1) insists that attr is type 1 ("First type is not attr!"), while the committed R classes
may give type 1 to another type. aapt then builds with the two type ids exchanged (tools/pin-ids.py) and
this rewrites every place an id of either type is stored: the type chunks, the type name pool, every
reference or attribute value, style parents and keys, and the XML files' resource maps and values.
"""
import re, struct, sys, zipfile


def swapper(a, b):
    def f(v):
        if v >> 24 == 0x7f and (v >> 16) & 0xff in (a, b):
            return (v & 0xff00ffff) | ((b if (v >> 16) & 0xff == a else a) << 16)
        return v
    return f


def fix_value(buf, at, f):
    """A Res_value at `at`: size u16, res0 u8, dataType u8, data u32."""
    if buf[at + 3] in (0x01, 0x02, 0x07, 0x08):
        struct.pack_into('<I', buf, at + 4, f(struct.unpack_from('<I', buf, at + 4)[0]))


def fix_u32(buf, at, f):
    struct.pack_into('<I', buf, at, f(struct.unpack_from('<I', buf, at)[0]))


def swap_pool_strings(buf, pool, i, j):
    """Exchanges strings i and j of a string pool chunk (no styles) in place: same bytes, new offsets."""
    count, _, flags, strings_start = struct.unpack_from('<IIII', buf, pool + 8)
    records = []
    for k in range(count):
        start = p = pool + strings_start + struct.unpack_from('<I', buf, pool + 28 + 4 * k)[0]
        if flags & 0x100:  # UTF-8: utf16 length, utf8 length, bytes, 0
            for _ in range(2):
                n = buf[p]; p += 1
                if n & 0x80:
                    n = ((n & 0x7f) << 8) | buf[p]; p += 1
            end = p + n + 1
        else:  # UTF-16: length, chars, 0
            n = struct.unpack_from('<H', buf, p)[0]; p += 2
            if n & 0x8000:
                n = ((n & 0x7fff) << 16) | struct.unpack_from('<H', buf, p)[0]; p += 2
            end = p + 2 * n + 2
        records.append(bytes(buf[start:end]))
    records[i], records[j] = records[j], records[i]
    p = pool + strings_start
    for k, r in enumerate(records):
        struct.pack_into('<I', buf, pool + 28 + 4 * k, p - pool - strings_start)
        buf[p:p + len(r)] = r
        p += len(r)


def fix_arsc(buf, a, b):
    f = swapper(a, b)
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200 and struct.unpack_from('<I', buf, pos + 8)[0] == 0x7f:
            type_strings = pos + struct.unpack_from('<I', buf, pos + 8 + 4 + 256)[0]
            swap_pool_strings(buf, type_strings, a - 1, b - 1)
            p = pos + hsize
            while p < pos + size:
                ct, hs, sz = struct.unpack_from('<HHI', buf, p)
                if ct in (0x0201, 0x0202) and buf[p + 8] in (a, b):
                    buf[p + 8] = b if buf[p + 8] == a else a
                if ct == 0x0201:
                    count, entries_start = struct.unpack_from('<II', buf, p + 12)
                    for i in range(count):
                        off = struct.unpack_from('<I', buf, p + hs + 4 * i)[0]
                        if off == 0xffffffff:
                            continue
                        e = p + entries_start + off
                        esize, eflags = struct.unpack_from('<HH', buf, e)
                        if eflags & 0x0001:  # a bag: parent, count, then (name, Res_value) pairs
                            fix_u32(buf, e + 8, f)
                            n = struct.unpack_from('<I', buf, e + 12)[0]
                            for k in range(n):
                                m = e + esize + 12 * k
                                fix_u32(buf, m, f)
                                fix_value(buf, m + 4, f)
                        else:
                            fix_value(buf, e + esize, f)
                p += sz
        pos += size


def fix_xml(buf, a, b):
    f = swapper(a, b)
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0180:
            for p in range(pos + hsize, pos + size, 4):
                fix_u32(buf, p, f)
        elif ctype == 0x0102:
            ext = pos + hsize
            start, asize, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                fix_value(buf, ext + start + asize * i + 12, f)
        elif ctype == 0x0104:
            fix_value(buf, pos + hsize + 4, f)
        pos += size


def main():
    apk, rtxt, a, b = sys.argv[1], sys.argv[2], int(sys.argv[3], 0), int(sys.argv[4], 0)
    with zipfile.ZipFile(apk) as z:
        entries = [(i, z.read(i.filename)) for i in z.infolist()]
    with zipfile.ZipFile(apk, 'w') as z:
        for info, data in entries:
            buf = bytearray(data)
            if info.filename == 'resources.arsc':
                fix_arsc(buf, a, b)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                fix_xml(buf, a, b)
            z.writestr(info, bytes(buf))
    f = swapper(a, b)
    text = open(rtxt).read()
    text = re.sub(r'0x7f[0-9a-f]{6}', lambda m: '0x%08x' % f(int(m.group(0), 16)), text)
    open(rtxt, 'w').write(text)


if __name__ == '__main__':
    main()
