#!/usr/bin/env bash
# Starts the app on this machine under Robolectric (see README): TVBro, then the launcher activity,
# or the activity class / URL given first; then the remote-control keys given. Writes
# app/target/start/screen.png and screen.txt.
cd "$(dirname "$0")" && exec mvn -B -q test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false "-Dstart.args=$*"
