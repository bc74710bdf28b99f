#!/usr/bin/env python3
"""Computes the pom's exclude list: compiles src/main/java (less the list) with javac again and again,
adding every file that has an error, until the rest compiles. With --retry, files on the list are tried
again first (the list can only shrink where they now compile).
Usage: tools/fixpoint.py [--retry] [--write] [--show PATH_PREFIX]
  BUILD=dir (default target): a build folder of `mvn generate-sources` (its aar-classes/, cp.txt,
  generated-sources/r); the Kotlin files not on the list are compiled first, with Maven, into kotlin-classes/.
  --show: print the first round's errors in files under src/main/java/PATH_PREFIX.
  --tests: then compile src/test/java against what compiles and put the tests that don't compile
    on the pom's <testExcludes> (with --write).
  --why PATH_PREFIX: at the end, compile what compiles plus the excluded files under that prefix
    and print their errors (what keeps them out now that the rest is settled)."""
import os, re, subprocess, sys, tempfile
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
pom = open('pom.xml').read()
m = re.search(r'(<build.excludes>\n)(.*?)(\s*</build.excludes>)', pom, re.S)
excluded = set(l.strip() for l in m.group(2).splitlines() if l.strip())
allsrc = sorted(os.path.relpath(os.path.join(d, f), 'src/main/java') for d, _, fs in os.walk('src/main/java')
                for f in fs if f.endswith('.java'))
kts = sorted(os.path.relpath(os.path.join(d, f), 'src/main/java') for d, _, fs in os.walk('src/main/java')
             for f in fs if f.endswith('.kt'))
if '--retry' in sys.argv:
    excluded = set(k for k in excluded if k.endswith('.kt'))  # Kotlin is judged by the Maven build
build = os.environ.get('BUILD', 'target')
cp = open(build + '/cp.txt').read().strip()
# the Kotlin files that are not on the list, compiled by Maven's Kotlin plugin alone (javac needs them)
kout = os.path.abspath(build + '/kotlin-classes')
subprocess.run(['rm', '-rf', kout])
k = subprocess.run(['mvn', '-B', '-o', '-q', '-Dbuild.dir=' + os.path.abspath(build), '-Dkotlin.output.dir=' + kout,
                    'generate-sources', 'kotlin:compile@compile'], capture_output=True, text=True,
                   env=dict(os.environ, KOTLIN_SEES_ALL_JAVA='1'))
if k.returncode != 0:
    print('Kotlin did not compile: Java files that use Kotlin classes stay out', file=sys.stderr)
    print('\n'.join(l for l in k.stdout.splitlines() if '.kt:' in l), file=sys.stderr)
# lay the build folder out again as the list says
subprocess.run(['mvn', '-B', '-o', '-q', '-Dbuild.dir=' + os.path.abspath(build), 'generate-sources'], capture_output=True)
cp = ':'.join([build + '/aar-classes', kout] + [p for p in cp.split(':') if not p.endswith('.aar')])
allsrc += sorted(os.path.join(d, f) for d, _, fs in os.walk('stubs/java') for f in fs if f.endswith('.java'))
rsrc = [os.path.join(d, f) for d, _, fs in os.walk(build + '/generated-sources/r') for f in fs if f.endswith('.java')]
out = tempfile.mkdtemp()
show = sys.argv[sys.argv.index('--show') + 1] if '--show' in sys.argv else None
pat = re.compile(r'^(?:src/main/java/)?((?<=src/main/java/)\S+?\.java|stubs/\S+?\.java):\d+: error')


def compile_main(files):
    """javac over these files (paths as on the list) and the R classes; returns its result."""
    with open(out + '/args', 'w') as a:
        a.write('\n'.join([f if f.startswith('stubs/') else 'src/main/java/' + f for f in files] + rsrc))
    return subprocess.run(['javac', '-J-Xmx8g', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '--release', '17',
                           '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-implicit:none',
                           '-cp', cp, '-d', out + '/classes', '@' + out + '/args'], capture_output=True, text=True)


def print_errors(stderr, prefix):
    """Each error of a file under prefix, with its source line and caret."""
    lines = stderr.splitlines()
    for i, l in enumerate(lines):
        if (l.startswith('src/main/java/' + prefix) or l.startswith(prefix)) and ': error' in l:
            print('\n'.join(lines[i:i + 3]))


while True:
    files = [f for f in allsrc if f not in excluded]
    r = compile_main(files)
    if show:
        print_errors(r.stderr, show)
        show = None
    bad = set(pat.match(l).group(1) for l in r.stderr.splitlines() if pat.match(l))
    other = [l for l in r.stderr.splitlines() if ': error' in l and not pat.match(l)]
    print(f'{len(files)} files, {len(bad)} with errors', file=sys.stderr)
    if other:
        print('errors outside src/main/java:', *other[:20], sep='\n', file=sys.stderr)
        if not bad: sys.exit(1)
    if not bad:
        break
    excluded |= bad
print(f'excluded: {len(excluded)}', file=sys.stderr)
if '--why' in sys.argv:
    why = sys.argv[sys.argv.index('--why') + 1]
    extra = [f for f in sorted(excluded) if f.startswith(why) and f.endswith('.java')]
    files = [f for f in allsrc if f not in excluded] + extra
    print_errors(compile_main(files).stderr, why)
test_excluded = set()
if '--tests' in sys.argv:
    tests = sorted(os.path.relpath(os.path.join(d, f), 'src/test/java') for d, _, fs in os.walk('src/test/java')
                   for f in fs if f.endswith('.java'))
    tcp = ':'.join([out + '/classes', build + '/aar-classes', kout, build + '/test-classes'] +
                   [p for p in open(build + '/cp-test.txt').read().strip().split(':') if not p.endswith('.aar')])
    tpat = re.compile(r'^src/test/java/(\S+?\.java):\d+: error')
    while True:
        files = [t for t in tests if t not in test_excluded]
        if not files:
            break
        r = subprocess.run(['javac', '-J-Xmx4g', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '--release', '17',
                            '-Xmaxerrs', '100000', '-implicit:none', '-cp', tcp, '-d', out + '/test-classes']
                           + ['src/test/java/' + t for t in files], capture_output=True, text=True)
        bad = set(tpat.match(l).group(1) for l in r.stderr.splitlines() if tpat.match(l))
        print(f'tests: {len(files)} files, {len(bad)} with errors', file=sys.stderr)
        if not bad:
            break
        test_excluded |= bad
if '--write' in sys.argv:
    body = '\n'.join('      ' + f for f in sorted(excluded))
    pom = open('pom.xml').read()  # read again: only the list is replaced, other edits since then stay
    m = re.search(r'(<build.excludes>\n)(.*?)(\s*</build.excludes>)', pom, re.S)
    pom = pom[:m.start(2)] + body + pom[m.end(2):]
    if '--tests' in sys.argv:
        t = re.search(r'(<testExcludes>)(.*?)(\s*</testExcludes>)', pom, re.S)
        body = ''.join('\n            <testExclude>' + f + '</testExclude>' for f in sorted(test_excluded))
        pom = pom[:t.start(2)] + body + pom[t.end(2):]
    open('pom.xml', 'w').write(pom)
