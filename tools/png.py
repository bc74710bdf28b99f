import struct, zlib, sys
def png(path, rgba, w=24, h=24):
    raw = b''.join(b'\x00' + bytes(rgba) * w for _ in range(h))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)
if __name__ == '__main__':
    c = sys.argv[2].lstrip('#'); rgba = [int(c[i:i+2], 16) for i in (0, 2, 4)] + [255]
    png(sys.argv[1], rgba, *(int(x) for x in sys.argv[3:5]))
