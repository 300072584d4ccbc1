#!/usr/bin/env bash
# Build step run by Maven (antrun, phase generate-sources): explodes the AARs that
# dependency:copy-dependencies put in target/aar/files, puts their classes on the class path,
# merges the manifests, compiles the resources with Debian's aapt and checks that the
# compiled ids equal the committed src/main/java/com/pririvik/R.java.
# Usage: android-res.sh <basedir> <manifest-merger class path>
set -euo pipefail
base=$1; merger_cp=$2
t=$base/target
aar=$t/aar
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res"; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res"; exit 1; }
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/res"

res_args=(-S "$base/src/main/res")
libs=(); pkgs=()
for f in "$aar"/files/*.aar; do
  name=$(basename "$f" .aar)
  d=$aar/x/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
  fi
  # test-only AARs (androidx.test) go to the test class path
  out=$t/classes
  case "$name" in androidx.test*) out=$t/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
  done
  case "$name" in androidx.test*) continue;; esac
  [ -f "$d/AndroidManifest.xml" ] && libs+=("$d/AndroidManifest.xml")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ]; then
    if [ ! -d "$d/res-aapt" ]; then
      # aapt v1 rejects some newer syntax: rewrite a copy
      cp -r "$d/res" "$d/res-aapt"
      find "$d/res-aapt" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' \
        -e 's#(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"#\1#g'
      find "$d/res-aapt" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
    fi
    res_args+=(-S "$d/res-aapt")
  fi
done

# merged manifest (library activities, providers, permissions) for Robolectric
libpath=$(IFS=:; echo "${libs[*]}")
java -cp "$merger_cp" com.android.manifmerger.Merger --main "$base/src/main/AndroidManifest.xml" \
  --libs "$libpath" --property PACKAGE=com.surgical.shop --out "$t/res/AndroidManifest.xml" > "$t/res/merger.log" || { cat "$t/res/merger.log"; exit 1; }
sed -i '/<queries>/,/<\/queries>/d' "$t/res/AndroidManifest.xml"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.pririvik' | paste -sd: -)
rm -rf "$t/generated-sources/r"/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$t/res/AndroidManifest.xml" "${res_args[@]}" -I "$fw" \
  --custom-package com.pririvik --extra-packages "$extra" \
  -J "$t/generated-sources/r" --output-text-symbols "$t/res" -F "$t/res/resources.ap_"
# the committed R.java is the app's R class
rm -f "$t/generated-sources/r/com/pririvik/R.java"

# every id of the committed R.java that was compiled must carry the same number
python3 - "$base/src/main/java/com/pririvik/R.java" "$t/res/R.txt" <<'EOF'
import re, sys
rjava, rtxt = open(sys.argv[1]).read(), open(sys.argv[2]).read()
compiled = {}
for m in re.finditer(r'^int (\w+) (\w+) (0x[0-9a-f]+)$', rtxt, re.M):
    compiled[(m.group(1), m.group(2))] = int(m.group(3), 16)
bad = []
for cls, body in re.findall(r'class (\w+) \{(.*?)private \1\(\)', rjava, re.S):
    if cls == 'styleable':
        continue
    for name, val in re.findall(r'public static int (\w+)=(-?\d+);', body):
        got = compiled.get((cls, name))
        if got is not None and got != int(val):
            bad.append('%s.%s: R.java %s, compiled %s' % (cls, name, hex(int(val)), hex(got)))
# and every resource that the app's code reads was compiled
import os
for root, _, files in os.walk(os.path.join(os.path.dirname(sys.argv[1]), '..', '..')):
    for f in files:
        if f.endswith('.java') and f != 'R.java':
            for cls, name in re.findall(r'(?<![\w.])R\.(\w+)\.(\w+)', open(os.path.join(root, f)).read()):
                if cls != 'styleable' and (cls, name) not in compiled:
                    bad.append('%s.%s is read in %s but not compiled' % (cls, name, f))
if bad:
    sys.exit('R.java ids differ from the compiled resources:\n  ' + '\n  '.join(bad))
EOF
