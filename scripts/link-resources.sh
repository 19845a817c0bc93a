#!/usr/bin/env bash
# Links the app's resources with the AARs' resources by Debian's aapt2, against Debian's framework-res.apk:
#  - target/classes and target/test-classes get the classes of the main and test AARs (Maven leaves them off the class path);
#  - target/generated-sources/r gets R.java for the app's package, the extra packages the code takes R from, and each AAR's package;
#  - target/docs-res.apk is the linked resource table with src/main/assets packed in, handed to Robolectric by com/android/tools/test_config.properties.
# Called by the build (exec-maven-plugin, generate-sources) with the app's base directory.
set -euo pipefail
base=$(cd "${1:-.}" && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
# packages other than the manifest's whose R the code uses
extra_packages="com.zalrenex.maas360.android.control.docstore.ui:unnamed:com.zalrenex.maas360.android.downloads:com.zalrenex.maas360.android.uploadmanager:com.zalrenex.roverservice"

command -v aapt2 >/dev/null || { echo "aapt2 not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

work="$target/aapt"
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/flat" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# each AAR (copied to target/aars and target/test-aars by the build) opened into target/aapt/aar;
# its classes go into target/classes, a test AAR's into target/test-classes
for kind in aars test-aars; do
  out="$target/classes"; [ "$kind" = test-aars ] && out="$target/test-classes"
  for file in "$target/$kind"/*.aar; do
    [ -e "$file" ] || continue
    dir="$work/$kind/$(basename "$file" .aar)"
    mkdir -p "$dir"
    unzip -qo "$file" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  done
done

# compile each resource folder, the AARs' first so that the app's own override them
links=()
for aar in "$work/aars"/*/; do
  name=$(basename "$aar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && extra_packages="$extra_packages:$pkg"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    aapt2 compile --dir "$aar/res" -o "$work/flat/$name.zip"
    links+=(-R "$work/flat/$name.zip")
  fi
done
aapt2 compile --dir "$base/src/main/res" -o "$work/flat/app.zip"
links+=(-R "$work/flat/app.zip")
[ -d "$base/src/main/assets" ] && links+=(-A "$base/src/main/assets")

aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${links[@]}" --java "$target/generated-sources/r" --extra-packages "$extra_packages" \
  -o "$target/docs-res.apk"

package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n 1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/docs-res.apk
android_custom_package=$package
PROPS
