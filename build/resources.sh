#!/usr/bin/env bash
# Packages src/main/res with Debian's aapt, each resource pinned to the id that R.java gives it,
# and hands the package to Robolectric. Fails when a resource is not in R.java, when the code
# names a resource that res/ lacks, or when aapt's id for a resource differs from R.java's.
# Usage: build/resources.sh [framework-res.apk]
set -euo pipefail
export LC_ALL=C
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
rjava=src/main/java/com/elrabex/quickknow/R.java
out=target/aapt
rm -rf "$out"
mkdir -p "$out/gen"
cp -r src/main/res "$out/res"

# "type name 0xid" of a generated or given R.java
ids() {
	sed -nE 's/^ *public static final class ([a-z]+) .*/class \1/p
		s/^ *public static final int ([A-Za-z0-9_]+) ?= ?(0x[0-9a-fA-F]+|[0-9]+);.*/\1 \2/p' "$1" |
		awk '$1 == "class" { type = $2; next }
			type != "styleable" { id = $2; if (id !~ /^0x/) id = sprintf("0x%08x", id); print type, $1, tolower(id) }'
}
ids "$rjava" | sort > "$out/r.txt"

# "type name" of every resource that res/ holds
{
	for file in src/main/res/*/*; do
		dir=$(basename "$(dirname "$file")")
		[[ $dir == values* ]] && continue
		name=$(basename "$file")
		echo "${dir%%-*} ${name%%.*}"
	done
	cat src/main/res/values*/*.xml | tr '\n' ' ' | { grep -oE '<(string|color|dimen|style|integer|bool|attr|string-array|integer-array|array|item type="[a-z]+")[[:space:]]+name="[^"]+"' || true; } |
		sed -E 's/<item type="([a-z]+)"/<\1/; s/<(string|integer)-array/<array/; s/^<([a-z]+)[[:space:]]+name="([^"]+)"/\1 \2/; s/\./_/g'
	grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res | sed 's|@+id/|id |' || true
} | sort -u > "$out/res.txt"

status=0
# "type/name id", sorted for join
key() { awk '{ print $1 "/" $2, $3 }' "$@" | sort; }
key "$out/res.txt" > "$out/res.key"
key "$out/r.txt" > "$out/r.key"
missing=$(join -v1 "$out/res.key" "$out/r.key" | cut -d' ' -f1 | tr '\n' ' ')
if [ -n "$missing" ]; then
	echo "resources.sh: not in R.java: $missing" >&2
	status=1
fi

# public.xml: ids first declared, then every resource pinned to R.java's number
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	sed -n 's|^id/\([^ ]*\).*|\1|p' "$out/res.key" | while read -r name; do
		echo "    <item type=\"id\" name=\"$name\"/>"
	done
	join "$out/res.key" "$out/r.key" | while read -r typename id; do
		type=${typename%%/*}
		name=${typename#*/}
		if [ "$type" = style ]; then
			name=$(grep -ohE "<style[[:space:]]+name=\"[^\"]+\"" src/main/res/values*/*.xml | sed -E 's/.*name="([^"]+)"/\1/' |
				awk -v n="$name" '{ s = $0; gsub(/\./, "_", s); if (s == n) print $0 }' | head -n 1)
		fi
		printf '    <public type="%s" name="%s" id="%s"/>\n' "$type" "$name" "$id"
	done
	echo '</resources>'
} > "$out/res/values/public.xml"

# every R.type.name that the code names must exist in res/
named=$(grep -rhoE --exclude=R.java '(^|[^.A-Za-z0-9_])R\.[a-z]+\.[A-Za-z0-9_]+' src/main/java stubs src/test/java 2>/dev/null |
	sed -E 's/^[^R]*R\.//; s|\.|/|' | sort -u)
absent=$(join -v1 <(echo "$named") <(cut -d' ' -f1 "$out/res.key") | tr '\n' ' ')
if [ -n "$absent" ]; then
	echo "resources.sh: named in the code but not in res/: $absent" >&2
	status=1
fi
[ $status -eq 0 ] || exit $status

aapt package -f -M src/main/AndroidManifest.xml -S "$out/res" -I "$framework" \
	-F "$out/resources.ap_" -J "$out/gen"

# aapt's ids must be R.java's
ids "$(find "$out/gen" -name R.java)" | key > "$out/aapt.key"
differ=$(join "$out/aapt.key" "$out/r.key" | awk '$2 != $3 { print $1 }' | tr '\n' ' ')
if [ -n "$differ" ]; then
	echo "resources.sh: ids that differ from R.java: $differ" >&2
	exit 1
fi

config=target/test-classes/com/android/tools
mkdir -p "$config"
{
	echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
	echo "android_resource_apk=$PWD/$out/resources.ap_"
	echo "android_custom_package=com.elrabex.quickknow"
} > "$config/test_config.properties"
