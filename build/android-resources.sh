#!/bin/bash
# Puts the AndroidX AARs that Maven copied into target/aar on the class path and compiles the
# app's resources with theirs through Debian's aapt: R classes into target/generated-sources/r,
# the resource package that Robolectric reads into target/alien_blood.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar/unpacked
res_args=()
packages=()
for aar in $T/aar/test/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/aar/unpacked/$name
	rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
	# AARs of the app's own scope go with the app's classes, Robolectric's with the tests'.
	if [ -f "$T/aar/main/$name.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
	done
	[ "$out" = "$T/test-classes" ] && continue
	if [ -d "$dir/res" ]; then
		# aapt v1 knows no aapt2 shorthand <id name="x"/>.
		find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
		res_args+=(-S "$dir/res")
	fi
	if [ -s "$dir/R.txt" ]; then
		packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res "${res_args[@]}" -A src/main/assets \
	${extra:+--extra-packages "$extra"} -J $T/generated-sources/r -F $T/alien_blood.ap_
