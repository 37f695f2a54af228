#!/usr/bin/env bash
# Prepares the Android side of the Maven build (called by pom.xml in generate-sources):
#  1. copies the parts in the build (folders under src/main/java) to target/parts-src, the only Java/Kotlin source
#     root besides the stubs, so that no file outside the list is compiled, not even implicitly; their tests (the
#     same folders under src/test/java) to target/parts-test; and stubs/ to target/stubs-src, less the stand-ins
#     that use a part not in the build yet (and those that use them);
#  2. unpacks the AARs that Maven copied to target/aar: classes onto target/classes (SmartRefreshLayout's with their
#     support-library names rewritten to AndroidX's), resources into target/aar-x;
#  3. links src/main/res, src/main/assets and every AAR's resources with Debian's aapt into target/resources.ap_,
#     with R classes in target/generated-sources/r;
#  4. writes Robolectric's test_config.properties onto the test class path;
#  5. makes the stand-in servers' certificate (stubs/standin) for every name in stubs/hosts, and the hosts file that
#     points those names at the stand-ins' address.
# Usage: bash build/prepare.sh "<parts, space- or comma-separated>" <framework-res.apk> [build folder, default target]
#        [stand-ins' loopback address, default 127.0.0.1]
set -euo pipefail
parts=${1//,/ }
framework=$2
t=$(realpath -m "${3:-target}")
address=${4:-127.0.0.1}

rm -rf $t/parts-src $t/parts-test
mkdir -p $t/parts-src $t/parts-test $t/classes $t/aar-x $t/generated-sources/r $t/test-classes/com/android/tools
for p in $parts; do
  [ "$p" = none ] || (cd src/main/java && cp -a --parents "$p" "$t/parts-src/")
  [ ! -d "src/test/java/$p" ] || (cd src/test/java && cp -a --parents "$p" "$t/parts-test/")
done
rm -rf $t/stubs-src
cp -a stubs $t/stubs-src
python3 - "$t" $parts <<'PY'
import os, re, sys
t, parts = sys.argv[1], [p for p in sys.argv[2:] if p != 'none']
dirs = {os.path.relpath(d, 'src/main/java') for d, _, fs in os.walk('src/main/java') if any(f.endswith(('.java', '.kt')) for f in fs)}
out = [d.replace('/', '.') for d in dirs if not any(d == p or d.startswith(p + '/') for p in parts)]
stubs = [os.path.join(d, f) for d, _, fs in os.walk(t + '/stubs-src') for f in fs if f.endswith(('.java', '.kt'))]
missing = re.compile(r'(?<![\w.])(' + '|'.join(map(re.escape, out)) + r')\.[A-Z*]') if out else None
removed = []  # (full name, simple name, folder) of each dropped stub


def uses(f):
    text = open(f, encoding='utf-8').read()
    return bool(missing and missing.search(text)) or any(
        re.search(r'(?<![\w.])' + re.escape(full) + r'\b', text)
        or (os.path.dirname(f) == folder and re.search(r'\b' + simple + r'\b', text))
        for full, simple, folder in removed)


changed = True
while changed:
    changed = False
    for f in [f for f in stubs if uses(f)]:
        os.remove(f)
        stubs.remove(f)
        simple = os.path.splitext(os.path.basename(f))[0]
        folder = os.path.dirname(f)
        removed.append((os.path.relpath(folder, t + '/stubs-src').replace('/', '.') + '.' + simple, simple, folder))
        changed = True
PY

packages=com.calbetra.agileplugin
resdirs=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-x/$name
  if [ ! -e "$d/.done" ]; then
    rm -rf "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" || [ $? -eq 11 ]
    # SmartRefreshLayout's AARs are built against the old support library: its names become AndroidX's.
    if [[ $name == refresh-* ]]; then
      java -jar $t/tools/jarjar.jar process build/jetify.rules "$d/classes.jar" "$d/jetified.jar"
      mv "$d/jetified.jar" "$d/classes.jar"
    fi
    if [ -d "$d/res" ]; then
      # aapt v1 reads neither <id name=".."/> in values, format= on android: attributes in styleables,
      # nor @id/ references to ids that no layout has created yet.
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qn "$jar" -d $t/classes
  done
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$packages"

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
PROPS

jks=$t/stand-in.p12
if [ ! -f "$jks" ] || [ stubs/hosts -nt "$jks" ]; then
  san=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sort -u | sed 's/^/dns:/' | paste -sd,)
  rm -f "$jks"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=$san,ip:127.0.0.1" -storetype PKCS12 -keystore "$jks" -storepass standin -keypass standin 2>/dev/null
  keytool -exportcert -alias standin -keystore "$jks" -storepass standin -rfc 2>/dev/null \
    | keytool -importcert -noprompt -alias trusted -keystore "$jks" -storepass standin 2>/dev/null
fi
sed "s/^127\.0\.0\.1/$address/" stubs/hosts > $t/hosts
