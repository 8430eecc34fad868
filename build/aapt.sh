#!/bin/bash
# Links the app's resources with those of every AAR dependency, writes R classes, puts the AARs'
# classes on the class path and tells Robolectric where the linked resources are.
# Argument: the Maven build directory (target).
set -e
target=$(cd "$1" && pwd)
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  [ "$aar/classes.jar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  case "$aar" in
    */androidx.test.*) dest="$target/test-classes" ;;
    *) dest="$target/classes" ;;
  esac
  (cd "$dest" && unzip -qo "$aar/classes.jar")
  if [ -d "$aar/res" ] && [ -s "$aar/R.txt" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=lansanix.cgm
PROPS
