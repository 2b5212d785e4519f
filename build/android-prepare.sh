#!/usr/bin/env bash
# Stands in for the Android Gradle plugin's steps that Maven lacks: puts the AARs' classes on the
# class paths (main AARs in target/classes, test-only ones in target/test-classes), links the app's
# and the AARs' resources with Debian's aapt into target/resources.ap_ and their R classes, and
# tells Robolectric where the manifest and resources are.
# Usage: android-prepare.sh FRAMEWORK_RES_APK   (run from the project root by Maven)
set -euo pipefail
framework=$1
T=target
stamp=$T/android-prepared.stamp
if [ -f "$stamp" ] && [ -z "$(find pom.xml src/main/AndroidManifest.xml src/main/res build -newer "$stamp" | head -1)" ]; then
  exit 0
fi
rm -rf $T/aar-unpacked $T/aar-res $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/aar-res $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res_args=(-S src/main/res)
packages=()
for aar in $T/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  unzip -q -o "$aar" -d "$dir"
  dest=$T/test-classes
  [ -f "$T/aars/main/$name.aar" ] && dest=$T/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ]; then
      # aapt v1 knows neither the <id name="x"/> shorthand nor android:lStar (API 31).
      cp -r "$dir/res" "$T/aar-res/$name"
      find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
      res_args+=(-S "$T/aar-res/$name")
    fi
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
# framework-res.apk is API 29, which lacks android:dataExtractionRules (API 31): aapt links a copy
# without it, and Robolectric reads the full manifest.
mkdir -p $T/aapt
grep -v 'android:dataExtractionRules' src/main/AndroidManifest.xml > $T/aapt/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/aapt/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
# The app's own R.java is committed under src/main/java with the same ids.
rm -f $T/generated-sources/r/com/ixravo/nutly/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ixravo.nutly
EOF
touch "$stamp"
