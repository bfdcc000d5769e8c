#!/usr/bin/env bash
# Puts the AARs that Maven resolved on the class path, and builds the app's resources.
# Called by the pom (maven-antrun-plugin, generate-sources) with the build directory:
#  - each AAR's classes.jar and libs/*.jar go to aar/jars;
#  - each library's R class is written from its R.txt (ids 0x0 there) and compiled to aar/r-classes;
#  - Debian's aapt builds resources.ap_ from src/main/AndroidManifest.xml and src/main/res.
set -euo pipefail
target="$(cd "$1" && pwd)"
root="$(cd "$(dirname "$0")/.." && pwd)"
out="$target/aar"
rm -rf "$out"
mkdir -p "$out/jars" "$out/x" "$out/r-src" "$out/r-classes" "$target/tmp"

sed -n 's/^[^=]*=//p' "$target/aars.properties" | sort -u | while read -r aar; do
  name="$(basename "$aar" .aar)"
  dir="$out/x/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then cp "$dir/classes.jar" "$out/jars/$name.jar"; fi
  for lib in "$dir"/libs/*.jar; do
    if [ -f "$lib" ]; then cp "$lib" "$out/jars/$name-$(basename "$lib")"; fi
  done
done

python3 - "$out" <<'PY'
import os, re, sys
out = sys.argv[1]
ids, counts, packages = {}, {}, {}

def rid(kind, name):
    if (kind, name) not in ids:
        counts.setdefault(kind, 0)
        ids[(kind, name)] = 0x7f000000 | ((0x40 + list(counts).index(kind)) << 16) | counts[kind]
        counts[kind] += 1
    return ids[(kind, name)]

for name in sorted(os.listdir(os.path.join(out, 'x'))):
    d = os.path.join(out, 'x', name)
    rtxt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not os.path.isfile(rtxt) or not os.path.isfile(manifest):
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
    fields = packages.setdefault(pkg, {})
    arrays, indices = {}, []
    for line in open(rtxt, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        jtype, kind, field, value = parts
        if jtype == 'int[]':
            arrays[field] = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', value)]
        elif kind == 'styleable':
            indices.append((field, int(value)))
        else:
            fields[(kind, field)] = rid(kind, field)
    for field, index in indices:
        fields[('styleable', field)] = index
        owner = max((a for a in arrays if field.startswith(a + '_')), key=len, default=None)
        if owner is not None and index < len(arrays[owner]) and arrays[owner][index] == 0:
            arrays[owner][index] = rid('attr', field[len(owner) + 1:])
    for field, values in arrays.items():
        fields[('styleable[]', field)] = values

for pkg, fields in packages.items():
    path = os.path.join(out, 'r-src', *pkg.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write('package %s;\npublic final class R {\n' % pkg)
        for kind in sorted({k for k, _ in fields if k != 'styleable[]'}):
            f.write('  public static final class %s {\n' % kind)
            for (k, field), value in sorted(fields.items()):
                if k == kind:
                    f.write('    public static final int %s = 0x%x;\n' % (field, value))
                if kind == 'styleable' and k == 'styleable[]':
                    f.write('    public static final int[] %s = {%s};\n' % (field, ', '.join('0x%x' % v for v in value)))
            f.write('  }\n')
        f.write('}\n')
PY

find "$out/r-src" -name R.java > "$out/r-sources.txt"
javac -nowarn -d "$out/r-classes" "@$out/r-sources.txt"

aapt package -f -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
