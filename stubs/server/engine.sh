#!/bin/sh
# Stand-in for a local Appx engine (connectMode=local, enginePath=stubs/server/engine.sh):
# runs the stand-in server on standard input and output, playing $APPX_SCRIPT (default demo.txt).
here=$(dirname "$0")
exec java -cp "${APPX_CLASSES:-$here/../../target/classes}" server.AppxServer --stdio "${APPX_SCRIPT:-$here/demo.txt}"
