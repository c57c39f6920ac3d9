#!/usr/bin/env python3
"""Finds the first-commit files that don't compile yet and writes them into pom.xml's compiler
<excludes> and README.md's excluded list, each with the first missing name that keeps it out.
Run after `mvn generate-sources` (it needs target/generated-sources and the unpacked AAR classes):
    python3 build/excludes.py          # real R from aapt
    python3 build/excludes.py --fake-r # as if every resource the code names existed
"""
import os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
fake = '--fake-r' in sys.argv

def java_files(d):
    return [os.path.join(p, f) for p, _, fs in os.walk(d) for f in fs if f.endswith('.java')]

src = java_files('src/main/java')
# AIDL interfaces come in like the sources: one whose app classes don't compile yet stays out.
aidl = java_files('target/generated-sources/aidl')
src += aidl
gen = java_files('stubs')
if fake:
    refs = {}
    for f in src:
        for ty, n in re.findall(r'\bR\.([a-z]+)\.(\w+)', open(f, encoding='utf-8', errors='replace').read()):
            refs.setdefault(ty, set()).add(n)
    tmp = tempfile.mkdtemp()
    pkgs = set(re.findall(r'package="([^"]+)"', open('src/main/AndroidManifest.xml').read()))
    for r in java_files('target/generated-sources/r'):
        pkgs.add(os.path.dirname(os.path.relpath(r, 'target/generated-sources/r')).replace('/', '.'))
    for pkg in pkgs:
        body, i = [], 0x7f000001
        for ty, ns in refs.items():
            body.append('public static final class %s {' % ty)
            for n in sorted(ns):
                i += 1
                arr = ty == 'styleable' and any(m.startswith(n + '_') for m in ns)
                body.append('public static final int%s %s = %s;' % ('[]' if arr else '', n, '{}' if arr else i))
            body.append('}')
        d = os.path.join(tmp, pkg.replace('.', '/'))
        os.makedirs(d, exist_ok=True)
        open(d + '/R.java', 'w').write('package %s; public final class R {\n%s\n}' % (pkg, '\n'.join(body)))
    gen += java_files(tmp)
else:
    gen += java_files('target/generated-sources/r')
out = tempfile.mkdtemp()
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + out + '/cp'], check=True,
               capture_output=True)
cp = open(out + '/cp').read().strip() + ':target/classes'
inc, why = set(src), {}
while True:
    lst = os.path.join(out, 'files')
    open(lst, 'w').write('\n'.join(sorted(inc) + gen))
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-source', '8',
                        '-target', '8', '-d', out, '-cp', cp, '@' + lst], capture_output=True, text=True)
    bad = {}
    for block in re.split(r'\n(?=\S+\.java:\d+: error: )', r.stderr):
        m = re.match(r'(\S+\.java):\d+: error: (.*)', block)
        if not m:
            continue
        f, msg = m.groups()
        sym = re.search(r'^\s*symbol:\s*(.*)$', block, re.M)
        sym = sym and sym.group(1)
        f = os.path.relpath(f, root)
        if f in inc and f not in bad:
            bad[f] = (sym or msg).strip()
    if not bad:
        if r.returncode:
            sys.exit(r.stderr)
        break
    for f, m in bad.items():
        why[f] = m
    inc -= set(bad)
ex = sorted(set(src) - inc)
rel = [os.path.relpath(f, 'target/generated-sources/aidl' if f in aidl else 'src/main/java') for f in ex]
pom = open('pom.xml').read()
pom = re.sub(r'(<excludes>\n).*?(\s*</excludes>)', lambda m: m.group(1) + ''.join(
    '            <exclude>%s</exclude>\n' % p.replace('$$', '*') for p in rel).rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
readme = open('README.md').read()
lines = ''.join('- `%s`: %s\n' % (p, why[f].replace('`', "'")) for p, f in zip(rel, ex))
readme = re.sub(r'(<!-- excluded -->\n).*?(<!-- /excluded -->)', lambda m: m.group(1) + lines + m.group(2), readme, flags=re.S)
open('README.md', 'w').write(readme)
print('%d compiled, %d excluded' % (len(inc), len(ex)))
