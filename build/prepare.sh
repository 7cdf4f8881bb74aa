#!/usr/bin/env bash
# Runs before compiling (Maven's generate-sources): stages the sources that compile (all of
# src/main/java but the files README.md lists as left out), then has aapt build R.java for the app and
# each library package from src/main/res plus every AAR's res/, and the resource package Robolectric loads.
set -euo pipefail
root=$1; target=$2
staged=$target/staged-src; gen=$target/generated-sources/r; aars=$root/deps/target/aar-res
rm -rf "$staged" "$gen"; mkdir -p "$staged" "$gen" "$target/test-config/com/android/tools"
sed -n '/<!-- left-out:start -->/,/<!-- left-out:end -->/p' "$root/README.md" | grep -o '^- `[^`]*`' | sed 's/^- `//;s/`$//' > "$target/left-out.txt" || true
(cd "$root/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$target/all-src.txt"
grep -vxF -f "$target/left-out.txt" "$target/all-src.txt" > "$target/built-src.txt" || true
(cd "$root/src/main/java" && tar cf - -T "$target/built-src.txt") | (cd "$staged" && tar xf -)
echo "prepare: building $(wc -l < "$target/built-src.txt") of $(wc -l < "$target/all-src.txt") source files ($(wc -l < "$target/left-out.txt") left out)"

# A framework package with android:lStar (API 31), which androidx.core's styleables name but Debian's
# framework-res.apk lacks; the id is android-all 15's.
shim=$target/shim; mkdir -p "$shim/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$shim/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$shim/res/values/lstar.xml"
aapt package -f -x -M "$shim/AndroidManifest.xml" -S "$shim/res" -F "$shim/shim.apk" 2>/dev/null

res=(-S "$root/src/main/res"); pkgs=(app)
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$shim/shim.apk" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$target/resources.ap_" 2>&1 | grep -v "entry count inconsistent\|beyond type entryCount\|^$" || true
[ -f "$target/resources.ap_" ] || { echo "prepare: aapt failed" >&2; exit 1; }
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.vt.hibrowser
PROPS
