#!/bin/sh
# Unpacks one AAR: its classes (classes.jar, libs/*.jar) into target/classes, and its res/, R.txt and
# manifest into target/aar-res/<name>/ for aapt. aapt v1 can't read the short form <id name="x"/>.
target=$1; aar=$2; name=$(basename "$aar" .aar)
out=$target/aar-res/$name
[ "$out/.done" -nt "$aar" ] && exit 0
rm -rf "$out"; mkdir -p "$out"
unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$out" 2>/dev/null
for j in "$out/classes.jar" "$out"/libs/*.jar; do
  [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' -d "$target/classes"
done
rm -rf "$out/classes.jar" "$out/libs"
[ -d "$out/res" ] && find "$out/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
touch "$out/.done"
exit 0
