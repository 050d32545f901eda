#!/bin/sh
# Builds the stand-in for the host's native figure renderer (stubs/native/nativehg.c) into
# target/native/libnativehg.so; run Java with -Djava.library.path=target/native to load it.
set -e
cd "$(dirname "$0")/../.."
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p target/native
cc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
   -o target/native/libnativehg.so stubs/native/nativehg.c
