#!/usr/bin/env python3
"""Finds which files of src/main/java compile now and writes them into pom.xml: the Kotlin files the kotlin plugin
lists and the javac excludes. Run from the repository root after `mvn -q initialize dependency:build-classpath
-Dmdep.includeScope=compile -Dmdep.outputFile=target/cp.txt` (and one `mvn -q compile`, which fetches kotlinc).
A fixpoint: kotlinc on the candidate .kt files (Java sources visible) drops those with errors; javac on the
candidate .java files with no source path (so a file that needs an excluded one fails too) drops those with
errors; a .kt file whose classes need a project class that did not compile is dropped; repeat."""
import os, re, subprocess, sys, shutil, glob
ROOT = os.getcwd(); SRC = 'src/main/java'
T = 'target/joinable'; shutil.rmtree(T, ignore_errors=True); os.makedirs(T)
cp = ':'.join([open('target/cp.txt').read().strip()] + sorted(glob.glob('target/aar/*/classes.jar')))
m2 = os.path.expanduser('~/.m2/repository/org/jetbrains')
kv = re.search(r'<kotlin.version>([^<]+)<', open('pom.xml').read()).group(1)
kcp = ':'.join([glob.glob(m2 + '/kotlin/kotlin-%s/%s/*.jar' % (a, kv))[0] for a in ('compiler-embeddable', 'stdlib', 'script-runtime', 'daemon-embeddable')]
    + sorted(glob.glob(m2 + '/kotlin/kotlin-reflect/*/*.jar'))[-1:] + glob.glob(m2 + '/intellij/deps/trove4j/*/*.jar')[:1]
    + sorted(glob.glob(m2 + '/kotlinx/kotlinx-coroutines-core-jvm/*/*.jar'))[-1:] + glob.glob(m2 + '/annotations/13.0/*.jar'))
allkt = sorted(subprocess.check_output(['find', SRC, '-name', '*.kt'], text=True).split())
alljava = sorted(subprocess.check_output(['find', SRC, '-name', '*.java'], text=True).split())
stubs = sorted(subprocess.check_output(['find', 'stubs', '-name', '*.java'], text=True).split())
rjava = sorted(glob.glob('target/generated-sources/r/**/*.java', recursive=True))
kt = list(allkt)
jv = list(alljava)
def kotlinc(files):
    out = T + '/kt'; shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    if not files: return set(), out
    r = subprocess.run(['java', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect', '-Xplugin=' + glob.glob(m2 + '/kotlin/kotlin-compose-compiler-plugin-embeddable/%s/*.jar' % kv)[0],
        '-jvm-target', '17', '-cp', cp, '-d', out, '-Xjava-source-roots=%s,%s,%s' % (ROOT + '/stubs', ROOT + '/' + SRC, ROOT + '/target/generated-sources/r')]
        + files, capture_output=True, text=True)
    bad = set()
    for line in (r.stdout + r.stderr).splitlines():
        m = re.match(r'^(?:e: )?(?:file://)?(\S+?\.kt):\d+:\d+:? error:', line) or re.match(r'^e: (?:file://)?(\S+\.kt)', line)
        if m:
            p = os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT); bad.add(p)
    if r.returncode != 0 and not bad:
        print((r.stdout + r.stderr)[-3000:]); raise SystemExit('kotlinc failed without file errors')
    return bad, out
def javac(files, ktout):
    out = T + '/jv'; shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    open(T + '/files', 'w').write('\n'.join(stubs + rjava + files))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-implicit:none', '-sourcepath', '', '-proc:none', '--release', '17',
        '-cp', cp + ':' + ktout, '-d', out, '@' + T + '/files'], capture_output=True, text=True)
    bad = set()
    for line in r.stderr.splitlines():
        m = re.match(r'^(\S+\.java):\d+: error:', line)
        if m: bad.add(m.group(1))
    if r.returncode != 0 and not bad:
        print(r.stderr[-3000:]); raise SystemExit('javac failed without file errors')
    return bad, out, r.stderr
def class_refs(path):
    """The classes a class file names in its constant pool (CONSTANT_Class entries), dotted."""
    import struct
    b = open(path, 'rb').read(); n = struct.unpack('>H', b[8:10])[0]; i = 10; k = 1; utf = {}; cls = []
    while k < n:
        t = b[i]
        if t == 1:
            ln = struct.unpack('>H', b[i + 1:i + 3])[0]; utf[k] = b[i + 3:i + 3 + ln].decode('utf-8', 'replace'); i += 3 + ln
        elif t == 7: cls.append(struct.unpack('>H', b[i + 1:i + 3])[0]); i += 3
        elif t in (8, 16, 19, 20): i += 3
        elif t == 15: i += 4
        elif t in (3, 4, 9, 10, 11, 12, 17, 18): i += 5
        elif t in (5, 6): i += 9; k += 1
        else: raise ValueError('constant pool tag %d in %s' % (t, path))
        k += 1
    return {utf[c].replace('/', '.') for c in cls if c in utf and not utf[c].startswith('[')}
# classes of the class path: a project package may also hold library classes (R8 put app code beside them)
import zipfile
libcls = set()
for j in cp.split(':'):
    if j.endswith(('.jar', '.aar')) and os.path.isfile(j) and zipfile.is_zipfile(j):
        libcls.update(n[:-6].replace('/', '.') for n in zipfile.ZipFile(j).namelist() if n.endswith('.class'))
while True:
    while True:
        bad, ktout = kotlinc(kt)
        if not bad: break
        kt = [f for f in kt if f not in bad]; print('kotlin drop', len(bad), 'left', len(kt), flush=True)
    while True:
        bad, jout, log = javac(jv, ktout)
        sb = [b for b in bad if not b.startswith(SRC)]
        if sb: print(log[:5000]); raise SystemExit('stubs/R do not compile')
        if not bad: break
        jv = [f for f in jv if f not in bad]; print('java drop', len(bad), 'left', len(jv), flush=True)
    # kotlin classes referencing missing project classes
    have = set()
    for d in (jout, ktout):
        for p in glob.glob(d + '/**/*.class', recursive=True): have.add(os.path.relpath(p, d)[:-6].replace('/', '.'))
    projpk = set()
    for f in allkt + alljava:
        projpk.add(os.path.dirname(os.path.relpath(f, SRC)).replace('/', '.'))
    dropkt = set()
    for p in glob.glob(ktout + '/**/*.class', recursive=True):
        src = os.path.relpath(p, ktout)[:-6].replace('/', '.')
        for dst in class_refs(p):
            if dst.rsplit('.', 1)[0] in projpk and dst not in have and dst.split('$')[0] not in have and dst not in libcls:
                dropkt.add(src)
    if not dropkt: break
    # map classes to files via javap SourceFile
    drop = set()
    for c in dropkt:
        o = subprocess.run(['javap', '-v', '-cp', ktout, c], capture_output=True, text=True).stdout
        m = re.search(r'SourceFile: "(\S+)"', o)
        pkg = c.rsplit('.', 1)[0].replace('.', '/')
        if m:
            for f in kt:
                if f.endswith('/' + pkg + '/' + m.group(1)) or f == SRC + '/' + pkg + '/' + m.group(1): drop.add(f)
    before = len(kt); kt = [f for f in kt if f not in drop]
    print('kotlin drop (refs)', before - len(kt), flush=True)
    if before == len(kt): print('unresolved refs from', sorted(dropkt)[:20]); break
open(T + '/kt.txt', 'w').write('\n'.join(kt)); open(T + '/java.txt', 'w').write('\n'.join(jv))
print('kotlin in:', len(kt), 'of', len(allkt), ' java in:', len(jv), 'of', len(alljava))
# write the pom
s = open('pom.xml').read()
ktxml = ''.join('              <sourceDir>%s</sourceDir>\n' % f for f in kt)
s = re.sub(r'(<!-- the \.kt files in the build -->\n)(?:\s*<sourceDir>[^<]*</sourceDir>\n)*', lambda m: m.group(1) + ktxml, s)
exc = sorted(os.path.relpath(f, SRC) for f in alljava if f not in jv)
exml = ''.join('            <exclude>%s</exclude>\n' % f for f in exc)
s = re.sub(r'(<!-- the files not yet in the build -->\n)(?:\s*<exclude>[^<]*</exclude>\n)*', lambda m: m.group(1) + exml, s)
open('pom.xml', 'w').write(s)
