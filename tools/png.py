import math, struct, zlib, sys
# Usage: png.py PATH #RRGGBB|#AARRGGBB [W H] [rect|circle|ring|star]: one solid shape, see-through around it.
def star(x, y, w, h):
    pts = [(w / 2 + math.sin(i * math.pi / 5) * (w / 2 if i % 2 == 0 else w / 5),
            h / 2 - math.cos(i * math.pi / 5) * (h / 2 if i % 2 == 0 else h / 5)) for i in range(10)]
    return sum((ay > y) != (by > y) and x < ax + (y - ay) * (bx - ax) / (by - ay)
               for (ax, ay), (bx, by) in zip(pts, pts[1:] + pts[:1])) % 2 == 1
SHAPES = {'rect': lambda x, y, w, h: True,
          'circle': lambda x, y, w, h: math.hypot(x - w / 2, y - h / 2) <= min(w, h) / 2,
          'ring': lambda x, y, w, h: min(w, h) / 4 <= math.hypot(x - w / 2, y - h / 2) <= min(w, h) / 2,
          'star': star}
def png(path, rgba, w=24, h=24, shape='rect'):
    inside = SHAPES[shape]
    raw = b''.join(b'\x00' + b''.join(bytes(rgba) if inside(x + .5, y + .5, w, h) else bytes(4) for x in range(w))
                   for y in range(h))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)
if __name__ == '__main__':
    c = sys.argv[2].lstrip('#'); argb = [int(c[i:i+2], 16) for i in range(0, len(c), 2)]
    rgba = argb[1:] + argb[:1] if len(argb) == 4 else argb + [255]
    png(sys.argv[1], rgba, *(int(x) for x in sys.argv[3:5]), *sys.argv[5:6])
