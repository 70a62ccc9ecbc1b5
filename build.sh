#!/usr/bin/env bash
# Unpacks the support libraries' AARs beside the app's classes, compiles src/main/res with their resources
# into R.java and the resource apk that Robolectric loads, and builds the native stand-ins in stubs/native.
set -e
cd "$(dirname "$0")"
JAVA_HOME_DIR="${1:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
S=(-S src/main/res); P=""
for a in target/aars/*.aar; do
  d=target/aar/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../../../$a")
  (cd target/classes && jar xf "../../$d/classes.jar" && for j in ../../$d/libs/*.jar; do [ -f "$j" ] && jar xf "$j"; done; rm -rf META-INF)
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] || continue
  S+=(-S "$d/res"); P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools target/native
for a in target/test-aars/*.aar; do
  [ -f "$a" ] || continue
  (cd target/test-classes && jar xf "../../$a" classes.jar && jar xf classes.jar && rm -rf classes.jar META-INF)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r --extra-packages "${P#:}" -F target/resources.ap_
# The checked-in Manifest.java is the app's own; aapt writes one too for the declared <permission>.
rm -f target/generated-sources/r/com/evvevan/app/Manifest.java
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" -o "target/native/lib$(basename "$c" .c).so" "$c"
done
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evvevan.app
P
