#!/usr/bin/env bash
# Stand-in for the dictionary download (the maker's server can't be had): builds the sample dictionary,
# lexicon_main.s3db and mov_trg_audio.s3db, from the SQL beside this file into the folder given (default: .).
# Needs the sqlite3 CLI (Debian's sqlite3). Usage: stubs/sample/build.sh DIR
set -euo pipefail
out=$(realpath -m "${1:-.}")
cd "$(dirname "$0")"
mkdir -p "$out"
for db in lexicon_main mov_trg_audio; do
	rm -f "$out/$db.s3db"
	sqlite3 "$out/$db.s3db" < $db.sql
done
