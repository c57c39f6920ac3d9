#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path, makes R with
# Debian's aapt, turns src/main/aidl into Java with Debian's aidl, and writes Robolectric's test config.
set -e
aar=$1; target=$2
classes=$target/classes; testclasses=$target/test-classes
mkdir -p "$classes" "$testclasses" "$target/generated-sources/r" "$target/generated-sources/aidl"
res=""; pkgs=""
cd "$aar"
for a in *.aar; do
  d=${a%.aar}; mkdir -p "$d"; (cd "$d" && unzip -qo "../$a")
  t=$classes; case $d in androidx.test*) t=$testclasses;; esac
  [ -f "$d/classes.jar" ] && (cd "$t" && unzip -qo "$aar/$d/classes.jar" -x 'META-INF/*')
  [ -d "$d/res" ] && res="$res -S $aar/$d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs="$pkgs:$p"
done
cd - >/dev/null
pkgs="${pkgs#:}:com.evtatra.wifi:com.valviria.wulinews:com.valviria.mrfile.conn:com.qq.e:androidx.work:com.t2think.libad"
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read -r f; do
    grep -q '^parcelable ' "$f" || aidl -Isrc/main/aidl -Isrc/main/java -o"$target/generated-sources/aidl" "$f"
  done
fi
mkdir -p "$testclasses/com/android/tools"
cat > "$testclasses/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.valviria.mrfile
CFG
