#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes, and
# compiles the app's and the AARs' resources into target/resources.ap_ and R.java for every package
# (it.quanolio.androidsdk keeps its own R.java from the source tree).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
cd "$here"
a=target/aars
out=target/generated-sources/r
rm -rf "$out"; mkdir -p "$out" target/classes
args=(-S src/main/res)
pkgs=(it.quanolio.westend com.quadarix.mapssdk)
for f in "$a"/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && unzip -q -o "../$(basename "$f")" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
  # the .kotlin_module files let kotlinc find the top-level functions of Kotlin AARs (androidContext, ...)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -x 'META-INF/*' -d target/classes; unzip -q -o "$j" 'META-INF/*.kotlin_module' -d target/classes 2>/dev/null; } || true; done
  if [ -d "$d/res" ]; then
    # aapt links against API 29's framework: drop folders for newer API levels
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)$' -exec rm -rf {} +
    args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
python3 "$here/fixres.py" "$a"
# flexible-adapter 5.1.0 as served has plain Java 7 bytecode stamped with class-file version 65 (Java 21),
# which javac 17 and the JDK 17 test JVM refuse: such classes get Java 17's version number (61)
python3 - <<'PY'
import os, struct
for d, _, fs in os.walk('target/classes'):
    for f in fs:
        if f.endswith('.class'):
            with open(os.path.join(d, f), 'r+b') as h:
                if struct.unpack('>H', h.read(8)[6:8])[0] > 61:
                    h.seek(6); h.write(struct.pack('>H', 61))
PY
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${args[@]}" -J "$out" --extra-packages "$extra" -F target/resources.ap_
rm -rf "$out/it/quanolio/androidsdk"
# styleable entries of android attributes newer than API 29 are dropped by fixres.py: androidx.core reads
# ColorStateListItem_android_lStar, so its R gets that name as an alias of the library's own lStar entry
grep -rl 'ColorStateListItem_lStar = ' "$out" | xargs -r sed -i 's/\(public static final int ColorStateListItem_lStar = [0-9]*;\)/\1 public static final int ColorStateListItem_android_lStar=ColorStateListItem_lStar;/'
