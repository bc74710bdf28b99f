#!/usr/bin/env python3
# Generates the resources the subject part's code names but nobody defined yet (values *_subject.xml,
# layouts holding the views the _ViewBinding classes, @BindView fields and findViewById calls name, one-colour
# PNG drawables, menus, anims). Dry run unless --write. Names already defined in src/main/res or in the AARs'
# res are skipped; the files it wrote last time (listed in $BUILD/subject-res-files.txt) are rewritten.
# Usage: BUILD=/tmp/build-subject python3 tools/gen-subject-res.py [--write]   (after mvn generate-sources)
import os, re, sys, glob, collections
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from png import png
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__))); SRC = ROOT + '/src/main/java/'; RES = ROOT + '/src/main/res/'
SUBJ = SRC + 'com/talderex/frodo/subject/'
WRITE = '--write' in sys.argv
BUILD = os.environ.get('BUILD', ROOT + '/target')
MINE = '_subject'


def defined():
    d = collections.defaultdict(set)
    for f in glob.glob(RES + '*/*') + glob.glob(BUILD + '/aar/*/res/*/*'):
        typ = os.path.basename(os.path.dirname(f)).split('-')[0]
        name = os.path.basename(f).split('.')[0]
        if typ != 'values': d[typ].add(name)
        try: txt = open(f, errors='ignore').read()
        except Exception: continue
        for m in re.finditer(r'@\+id/(\w+)', txt): d['id'].add(m.group(1))
        if typ == 'values':
            for m in re.finditer(r'<(string|color|dimen|style|attr|integer|string-array|integer-array|array|item|bool|declare-styleable|plurals)\b([^>]*)>', txt):
                tag, attrs = m.groups(); nm = re.search(r'name="([^"]+)"', attrs)
                if not nm: continue
                t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
                if tag == 'item':
                    tt = re.search(r'type="(\w+)"', attrs)
                    if not tt: continue
                    t = tt.group(1)
                d[t].add(nm.group(1).replace('.', '_'))
    return d


files = []
for dp, _, fs in os.walk(SUBJ):
    files += [os.path.join(dp, f) for f in fs if f.endswith('.java') or f.endswith('.kt')]
text = {f: open(f, errors='ignore').read() for f in files}
refs = collections.defaultdict(lambda: collections.defaultdict(set))
for f, t in text.items():
    for m in re.finditer(r'(?<![\w])((?:[a-z_][\w]*\.)*)R2?\s*\.\s*(\w+)\s*\.\s*(\w+)', t):
        if m.group(1).startswith('android.') or m.group(1).startswith('androidx.'): continue
        refs[m.group(2)][m.group(3)].add(f)
DEF = defined()
# my own generated files are regenerated from scratch: don't count them as defined
if WRITE:
    for f in glob.glob(RES + 'values/*' + MINE + '.xml'): os.remove(f)
    man = BUILD + '/subject-res-files.txt'
    if os.path.exists(man):
        for l in open(man):
            l = l.strip()
            if l and os.path.exists(RES + l): os.remove(RES + l)
    DEF = defined()
missing = {typ: {n: fs for n, fs in names.items() if n not in DEF[typ]} for typ, names in refs.items()}
for typ in sorted(missing): print(typ, len(missing[typ]), sorted(missing[typ])[:300] if '-v' in sys.argv else '')
if not WRITE: sys.exit()
written = []


def human(n):
    s = n.replace('_', ' ').strip(); return s[:1].upper() + s[1:]


def append(kind, entries):
    if not entries: return
    p = RES + 'values/%s%s.xml' % (kind, MINE)
    open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + ''.join(entries) + '</resources>\n')


def xesc(s): return s.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'")


def nargs_of(n, fs, pat):
    nargs = 0
    for f in fs:
        for m in re.finditer(pat % n + r'\s*,([^;]*)', text[f]):
            depth = 0; cnt = 1
            for ch in m.group(1):
                if ch in '([{': depth += 1
                elif ch in ')]}':
                    if depth == 0: break
                    depth -= 1
                elif ch == ',' and depth == 0: cnt += 1
            nargs = max(nargs, cnt)
    return nargs


ents = []
for n, fs in sorted(missing.get('string', {}).items()):
    k = nargs_of(n, fs, r'(?:getString|getStringById|format)\(\s*R2?\.string\.%s')
    s = xesc(human(n)) + ''.join(' %%%d$s' % (i + 1) for i in range(k))
    ents.append('    <string name="%s"%s>%s</string>\n' % (n, ' formatted="true"' if k else '', s))
append('strings', ents)
ents = []
for n, fs in sorted(missing.get('plurals', {}).items()):
    ents.append('    <plurals name="%s"><item quantity="one">%s %%1$d</item><item quantity="other">%s %%1$d</item></plurals>\n' % (n, human(n), human(n)))
append('plurals', ents)


def color_for(n):
    l = n.lower()
    if 'transparent' in l: return '#00000000'
    a = ''
    m = re.search(r'(\d+)_?percent', l)
    if m: a = '%02X' % min(255, int(int(m.group(1)) * 255 / 100))
    if 'green' in l: c = '42BD56'
    elif 'white' in l: c = 'FFFFFF'
    elif 'black' in l: c = '000000'
    elif 'red' in l or 'error' in l: c = 'E64A19'
    elif 'blue' in l or 'link' in l: c = '3377AA'
    elif 'yellow' in l or 'orange' in l or 'star' in l: c = 'FFAC2D'
    elif 'light' in l or 'bg' in l or 'background' in l: c = 'F5F5F5'
    elif 'gray' in l or 'grey' in l: c = '9B9B9B'
    elif 'divider' in l or 'line' in l: c = 'E8E8E8'
    else: c = '494949'
    return '#' + a + c


append('colors', ['    <color name="%s">%s</color>\n' % (n, color_for(n)) for n in sorted(missing.get('color', {}))])


def dimen_for(n):
    m = re.search(r'(\d+)', n)
    v = m.group(1) if m else ('14' if 'text' in n or 'size' in n else ('48' if 'height' in n else '8'))
    return v + ('sp' if 'text' in n or 'font' in n else 'dp')


append('dimens', ['    <dimen name="%s">%s</dimen>\n' % (n, dimen_for(n)) for n in sorted(missing.get('dimen', {}))])
append('integers', ['    <integer name="%s">%s</integer>\n' % (n, '300' if 'duration' in n or 'time' in n else '3') for n in sorted(missing.get('integer', {}))])
append('bools', ['    <bool name="%s">false</bool>\n' % n for n in sorted(missing.get('bool', {}))])
ents = []
for n, fs in sorted(missing.get('array', {}).items()):
    if any(re.search(r'getIntArray\(\s*R\.array\.' + n, text[f]) for f in fs):
        ents.append('    <integer-array name="%s"><item>0</item><item>1</item><item>2</item></integer-array>\n' % n)
    else:
        ents.append('    <string-array name="%s"><item>%s 1</item><item>%s 2</item><item>%s 3</item></string-array>\n' % (n, human(n), human(n), human(n)))
append('arrays', ents)
ents = []
for n in sorted(missing.get('style', {})):
    if 'Theme' in n or 'theme' in n:
        ents.append('    <style name="%s" parent="Theme.AppCompat.Light.NoActionBar"/>\n' % n)
    elif 'Dialog' in n:
        ents.append('    <style name="%s" parent="Theme.AppCompat.Light.Dialog"/>\n' % n)
    else:
        ents.append('    <style name="%s"/>\n' % n)
append('styles', ents)
# attrs and styleables
GET = {'getColor': 'color', 'getColorStateList': 'color|reference', 'getDimension': 'dimension', 'getDimensionPixelSize': 'dimension',
       'getDimensionPixelOffset': 'dimension', 'getLayoutDimension': 'dimension', 'getBoolean': 'boolean', 'getInt': 'integer', 'getInteger': 'integer',
       'getFloat': 'float', 'getString': 'string', 'getText': 'string', 'getDrawable': 'reference', 'getResourceId': 'reference', 'getFraction': 'fraction'}
styleables = collections.defaultdict(dict)
attrfmt = {}
for n, fs in missing.get('styleable', {}).items():
    alltext = ''.join(text[f] for f in fs)
    parents = [p for p in missing['styleable'] if n.startswith(p + '_') and p != n]
    if '_' in n and parents:
        p = max(parents, key=len); a = n[len(p) + 1:]
        m = re.search(r'\.(get\w+)\(\s*R\.styleable\.' + n + r'\b', alltext)
        styleables[p][a] = GET.get(m.group(1), 'reference') if m else 'reference'
    else:
        styleables[n]
ents = []
known_attrs = DEF.get('attr', set())
mine_attrs = {}
for p, attrs in sorted(styleables.items()):
    body = ''
    for a, f in sorted(attrs.items()):
        if a.startswith('android_'):
            body += '        <attr name="android:%s"/>\n' % a[8:]
        elif a in known_attrs or a in mine_attrs:
            body += '        <attr name="%s"/>\n' % a
        else:
            mine_attrs[a] = f
            body += '        <attr name="%s" format="%s"/>\n' % (a, f)
    ents.append('    <declare-styleable name="%s">\n%s    </declare-styleable>\n' % (p, body))
for n in sorted(missing.get('attr', {})):
    if n not in mine_attrs: ents.append('    <attr name="%s" format="reference|color"/>\n' % n)
append('attrs', ents)


for d in ('drawable', 'anim', 'menu', 'layout'): os.makedirs(RES + d, exist_ok=True)
for n in sorted(missing.get('drawable', {})):
    c = color_for(n).lstrip('#')
    if len(c) == 6: c = 'FF' + c
    a, r, g, b = [int(c[i:i + 2], 16) for i in (0, 2, 4, 6)]
    if n.startswith('ic_') and c == 'FF494949': r, g, b = (0x9B, 0x9B, 0x9B)
    png(RES + 'drawable/%s.png' % n, (r, g, b, a), 4, 4); written.append('drawable/%s.png' % n)
for n in sorted(missing.get('anim', {})):
    fr, to = ('0.0', '1.0') if 'in' in n.split('_') or n.endswith('_in') else (('1.0', '0.0') if 'out' in n else ('1.0', '1.0'))
    open(RES + 'anim/%s.xml' % n, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n    android:duration="200" android:fromAlpha="%s" android:toAlpha="%s" />\n' % (fr, to))
    written.append('anim/%s.xml' % n)
ids_in_files = set()
for n, fs in sorted(missing.get('menu', {}).items()):
    items = []
    for f in fs:
        for m in re.finditer(r'(?:findItem\(\s*|case\s+|getItemId\(\)\s*==\s*)R\.id\.(\w+)', text[f]):
            if m.group(1) not in items: items.append(m.group(1))
    body = ''.join('    <item android:id="@+id/%s" android:title="%s" />\n' % (i, human(i)) for i in items)
    ids_in_files |= set(items)
    open(RES + 'menu/%s.xml' % n, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<menu xmlns:android="http://schemas.android.com/apk/res/android">\n%s</menu>\n' % body)
    written.append('menu/%s.xml' % n)

# ---------------- layouts ----------------
bybase = {}
for f in files:
    bybase.setdefault(os.path.basename(f)[:-5], f)


def imports_of(t):
    return {m.group(2): m.group(1) + m.group(2) for m in re.finditer(r'^import\s+([\w.]+\.)(\w+)\s*;?\s*$', t, re.M)}


def pkg_of(t):
    m = re.search(r'^package\s+([\w.]+)\s*;?', t, re.M); return m.group(1) if m else ''


WIDGET = set('TextView EditText Button ImageView ImageButton LinearLayout RelativeLayout FrameLayout ListView GridView ScrollView HorizontalScrollView ProgressBar RatingBar CheckBox RadioButton RadioGroup Switch ToggleButton SeekBar Spinner ViewFlipper ViewSwitcher TableLayout TableRow Space AutoCompleteTextView CheckedTextView ViewAnimator TextSwitcher ImageSwitcher GridLayout Toolbar VideoView CompoundButton AbsListView AdapterView ExpandableListView'.split())


def qualify(simple, t, f):
    simple = simple.strip()
    imps = imports_of(t)
    outer = simple.split('.')[0]
    if outer in imps:
        q = imps[outer] + simple[len(outer):]
    elif simple in WIDGET:
        return simple
    elif simple in ('View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'):
        return {'ViewGroup': 'FrameLayout'}.get(simple, simple if simple == 'View' else 'android.view.' + simple)
    elif simple == 'WebView':
        return 'android.webkit.WebView'
    elif '.' in simple and simple[0].islower():
        q = simple
    else:
        q = pkg_of(t) + '.' + simple
    # nested classes: Outer.Inner -> Outer$Inner when Outer is a class file
    parts = q.split('.')
    for i in range(len(parts) - 1, 0, -1):
        path = SRC + '/'.join(parts[:i]) + '.java'
        if os.path.exists(path) or os.path.exists(ROOT + '/stubs/java/' + '/'.join(parts[:i]) + '.java'):
            if i < len(parts) - 1: q = '.'.join(parts[:i]) + '.' + '$'.join(parts[i:]) if False else '.'.join(parts[:i]) + '$' + '$'.join(parts[i:])
            break
    if q.startswith('android.widget.') and q.split('.')[-1] in WIDGET: return q.split('.')[-1]
    if q == 'androidx.appcompat.widget.Toolbar' or q == 'android.view.ViewGroup': return q if 'Toolbar' in q else 'FrameLayout'
    return q


ABSTRACT = {'AbsListView': 'ListView', 'AdapterView': 'ListView', 'CompoundButton': 'CheckBox', 'ViewAnimator': 'ViewFlipper'}


def bindings_for(cls):
    """views (id, type) bound by cls's _ViewBinding file (cls like 'Outer' or 'Outer$Holder')."""
    out = []
    bf = bybase.get(cls + '_ViewBinding')
    if not bf: return out
    t = text[bf]
    for m in re.finditer(r'Utils\.(findRequiredViewAsType|findOptionalViewAsType|findRequiredView|findOptionalView)\(\s*\w+,\s*R2?\.id\.(\w+),\s*"[^"]*"(?:,\s*([\w.]+)\.class)?', t):
        typ = m.group(3)
        if not typ:
            fm = re.search(r"\w+\.(\w+)\s*=\s*Utils\.\w+\(\s*\w+,\s*R2?\.id\." + m.group(2) + r'\b', t)
            typ = 'View'
            tgt = text.get(bybase.get(cls.split('$')[0], ''), '')
            if fm and tgt:
                dm = re.search(r'([\w.<>]+)\s+' + fm.group(1) + r'\s*;', tgt)
                if dm and dm.group(1) not in ('public', 'private', 'protected', 'final'): typ = re.sub(r'<.*', '', dm.group(1)); t2 = tgt
                else: t2 = t
            else: t2 = t
            out.append((m.group(2), qualify(ABSTRACT.get(typ, typ), t2, bf)))
        else:
            out.append((m.group(2), qualify(ABSTRACT.get(typ, typ), t, bf)))
    for m in re.finditer(r'view\w*\s*=\s*Utils\.findRequiredView\(\s*\w+,\s*R2?\.id\.(\w+)', t):
        if m.group(1) not in [o[0] for o in out]: out.append((m.group(1), 'View'))
    return out


def class_spans(t):
    """[(start, end, nestedname)] for class declarations (names joined with $)."""
    spans = []
    stack = []
    i = 0
    pending = None
    for m in re.finditer(r'\b(?:class|interface|enum)\s+(\w+)|[{}]|"(?:\\.|[^"\\])*"|\'(?:\\.|[^\'\\])*\'|//[^\n]*|/\*.*?\*/', t, re.S):
        s = m.group(0)
        if m.group(1): pending = m.group(1)
        elif s == '{':
            stack.append((pending, m.start())); pending = None
        elif s == '}':
            if stack:
                name, st = stack.pop()
                if name:
                    names = [n for n, _ in stack if n] + [name]
                    spans.append((st, m.end(), '$'.join(names)))
    return spans


layout_views = collections.defaultdict(list)
layout_root = {}
for n, fs in sorted(missing.get('layout', {}).items()):
    views = []
    for f in fs:
        t = text[f]; base = os.path.basename(f)[:-5]
        spans = class_spans(t)
        for m in re.finditer(r'R2?\.layout\.' + n + r'\b', t):
            pos = m.start()
            rc = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*(?:\(\s*)?[\w.]*(?:\([^()]*\))?\s*\.\s*inflate\(\s*$', t[max(0, pos - 300):pos])
            if rc and rc.group(1) not in ('View', 'ViewGroup'):
                layout_root[n] = qualify(ABSTRACT.get(rc.group(1), rc.group(1)), t, f)
            inner = [s for s in spans if s[0] <= pos < s[1]]
            inner.sort(key=lambda s: s[1] - s[0])
            cands = []
            win = t[pos:pos + 400]
            hm = re.search(r'new\s+(\w+)\s*\(', win)
            if hm: cands.append(hm.group(1))
            for s in inner: cands.append(s[2])
            top = base.split('$')[0]
            chosen = None
            for c in cands:
                for full in (c, top + '$' + c, base + '$' + c, (base + '$' + c.split('$')[-1]) if '$' in c else None):
                    if full and (full + '_ViewBinding') in bybase:
                        chosen = full; break
                if chosen: break
            if not chosen and base + '_ViewBinding' in bybase and not (inner and '$' in inner[0][2] and '$' in base + '$'):
                chosen = base
            if chosen:
                for v in bindings_for(chosen):
                    if v not in views: views.append(v)
            # findViewById in the enclosing class
            scope = t[inner[0][0]:inner[0][1]] if inner else t
            if not chosen:
                for bm in re.finditer(r'@BindView\(\s*R2?\.id\.(\w+)\s*\)\s*(?:public\s+|protected\s+|private\s+)?(?:final\s+)?([\w.]+)(?:<[^>]*>)?\s+\w+\s*;', scope):
                    v = (bm.group(1), qualify(ABSTRACT.get(bm.group(2), bm.group(2)), t, f))
                    if v[0] not in [x[0] for x in views]: views.append(v)
            for fm in re.finditer(r'\b([A-Z]\w*)\s+\w+\s*=\s*[\w.()]*findViewById\(\s*R\.id\.(\w+)\s*\)', scope):
                v = (fm.group(2), qualify(ABSTRACT.get(fm.group(1), fm.group(1)), t, f))
                if v[0] not in [x[0] for x in views]: views.append(v)
            for fm in re.finditer(r'(?::\s*(\w+)\??\s*get\(\)\s*=\s*[\w.()!]*findViewById\(\s*R\.id\.(\w+)\s*\))|(?:findViewById<(\w+)\??>\(\s*R\.id\.(\w+)\s*\))', scope):
                v = (fm.group(2) or fm.group(4), qualify(fm.group(1) or fm.group(3), t, f))
                if v[0] not in [x[0] for x in views]: views.append(v)
            for fm in re.finditer(r'(?:\(\s*([\w.]+)\s*\)\s*)?[\w.()]*findViewById\(\s*R\.id\.(\w+)\s*\)', scope):
                typ = fm.group(1) or 'View'
                v = (fm.group(2), qualify(ABSTRACT.get(typ, typ), t, f))
                if v[0] not in [x[0] for x in views]: views.append(v)
    layout_views[n] = views

FILL = ('ViewPager', 'RecyclerView', 'ListView', 'GridView', 'WebView', 'EmptyView', 'ScrollView', 'RexxarView', 'EndlessRecyclerView')
all_layout_ids = set()
for n, views in sorted(layout_views.items()):
    seen = set(); body = ''
    for vid, typ in views:
        if vid in seen: continue
        seen.add(vid); all_layout_ids.add(vid)
        short = typ.split('.')[-1].split('$')[-1]
        fill = any(short.endswith(x) for x in FILL)
        h = '0dp" android:layout_weight="1' if fill else 'wrap_content'
        extra = ''
        if short in ('TextView', 'Button', 'EditText', 'CheckBox', 'RadioButton') or short.endswith('TextView'): extra = ' android:text=""'
        tag = typ if '$' not in typ else 'view'
        cls = ' class="%s"' % typ if '$' in typ else ''
        body += '    <%s%s android:id="@+id/%s" android:layout_width="match_parent" android:layout_height="%s"%s />\n' % (tag, cls, vid, h, extra)
    root = layout_root.get(n)
    if root and (root.split('.')[-1] in ('TextView', 'ImageView', 'View', 'Button', 'EditText', 'CheckBox', 'RatingBar', 'ProgressBar')
                 or root.split('.')[-1].endswith('ImageView') or root.split('.')[-1].endswith('TextView')):
        body = ''
    if root and root.split('.')[-1].endswith('ScrollView'):
        body = '    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">\n' + body + '    </LinearLayout>\n'
    if root and '$' in root:
        tag, cls = 'view', ' class="%s"' % root
    elif root:
        tag, cls = root, ''
    else:
        tag, cls = 'LinearLayout', ''
    orient = ' android:orientation="vertical"' if tag.split('.')[-1] == 'LinearLayout' else ''
    xml = ('<?xml version="1.0" encoding="utf-8"?>\n<%s%s xmlns:android="http://schemas.android.com/apk/res/android"\n'
           '    android:layout_width="match_parent" android:layout_height="match_parent"%s>\n%s</%s>\n' % (tag, cls, orient, body, tag))
    open(RES + 'layout/%s.xml' % n, 'w').write(xml); written.append('layout/%s.xml' % n)
ids = sorted(n for n in missing.get('id', {}) if n not in all_layout_ids and n not in ids_in_files)
append('ids', ['    <item type="id" name="%s"/>\n' % n for n in ids])
open(BUILD + '/subject-res-files.txt', 'w').write('\n'.join(written) + '\n')
print('written', len(written), 'files')
