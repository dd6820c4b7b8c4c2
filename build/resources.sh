#!/usr/bin/env bash
# Usage: resources.sh FRAMEWORK_RES_APK BUILD_DIR
# Unpacks the AARs that Maven copied to BUILD_DIR/aars, puts their classes on the class path
# (BUILD_DIR/classes), rewrites the few resource forms Debian's aapt cannot read, runs aapt for the
# app's R.java and resource package, writes one R.java per library package, and the config that
# tells Robolectric where the manifest and resources are.
set -euo pipefail
framework=$1
top=$(cd "$(dirname "$0")/.." && pwd)
t=$(mkdir -p "$2" && cd "$2" && pwd)
gen=$t/generated-sources/r
rm -rf "$t/aar" "$gen"
mkdir -p "$t/aar" "$t/classes" "$gen" "$t/test-classes/com/android/tools"

libs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*'
  done
  [ -d "$d/res" ] || continue
  for v in "$d"/res/*-v[0-9]*; do
    n=${v##*-v}
    [[ $n =~ ^[0-9]+$ ]] && [ "$n" -gt 29 ] && rm -rf "$v"
  done
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  libs+=("$name")
done

# app first (the first -S wins), then material, taptargetview, rippleeffect, appcompat, the rest
order=()
for p in material- taptargetview- library- appcompat-; do
  for n in "${libs[@]}"; do [[ $n == $p* ]] && order+=("$n"); done
done
for n in "${libs[@]}"; do [[ " ${order[*]} " == *" $n "* ]] || order+=("$n"); done
args=(-S "$top/src/main/res")
for n in "${order[@]}"; do [ -d "$t/aar/$n/res" ] && args+=(-S "$t/aar/$n/res"); done

aapt package -f -m --auto-add-overlay -J "$gen" -M "$top/src/main/AndroidManifest.xml" \
  -I "$framework" -A "$top/src/main/assets" -F "$t/resources.ap_" --output-text-symbols "$t" "${args[@]}"

# R.java for each library package, its entries with the app's final ids
for n in "${libs[@]}"; do
  d=$t/aar/$n
  [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  out=$gen/${pkg//.//}/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; $1 = $1; line[key] = $0; next }
    { key = $2 " " $3; if (key in line && !(key in seen)) { seen[key] = 1; types[$2] = types[$2] key "\n" } }
    END {
      print "package " pkg ";\npublic final class R {"
      for (ty in types) {
        print "  public static final class " ty " {"
        n = split(types[ty], keys, "\n")
        for (i = 1; i < n; i++) {
          split(line[keys[i]], f, " ")
          v = line[keys[i]]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
          print "    public static final " f[1] " " f[3] " = " v ";"
        }
        print "  }"
      }
      print "}"
    }' "$t/R.txt" "$d/R.txt" > "$out"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.solrator.traditionalphoto.suiteditor
PROPS
