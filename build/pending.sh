#!/usr/bin/env bash
# Rebuilds build/pending.txt: empties it, compiles, puts every file that fails to compile on it, and
# repeats until the rest compiles (a file can fail because one it uses went on the list).
set -u
cd "$(dirname "$0")/.."
: > build/pending.txt
log=target/pending.log
for i in $(seq 1 60); do
  mkdir -p target
  mvn -B -o -q compile > "$log" 2>&1
  grep -q "\[ERROR\]" "$log" || { echo "compiles after $i rounds: $(wc -l < build/pending.txt) files pending"; exit 0; }
  src="$PWD/target/src-main/"
  new=$( (grep -oE "file://${src}[^:]+\.kt" "$log" | sed "s|file://$src|src/main/java/|"
          grep -oE "^\[ERROR\] ${src}[^:]+\.java" "$log" | sed "s|\[ERROR\] $src|src/main/java/|") | sort -u)
  [ -n "$new" ] || { echo "errors outside the sources:"; grep "\[ERROR\]" "$log" | head -20; exit 1; }
  (cat build/pending.txt; echo "$new") | grep . | sort -u > target/pending.tmp
  mv target/pending.tmp build/pending.txt
done
