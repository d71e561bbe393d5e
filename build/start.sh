#!/usr/bin/env bash
# Starts the app as Android's launcher does (Robolectric is its host), as root, in network
# namespaces of its own: start-app for the app and start-cam for the camera stand-in.
#   build/start.sh [SECONDS]             the app alone: no camera answers its search
#   build/start.sh [SECONDS] CAMERA_DIR [OPTIONS]  with the camera stand-in serving CAMERA_DIR
#                                        (OPTIONS: the stand-in's, e.g. --model EAR_CAMERA --imu 6)
# Prints the texts of each screen and saves PNGs in target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
seconds=${1:-5}
mvn -B -q test -Dtest=NoSuchTest -Dsurefire.failIfNoSpecifiedTests=false
mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.2.5
build/netns.sh up start 250
camera=
trap 'if [ -n "$camera" ]; then kill "$camera"; fi; build/netns.sh down start' EXIT
if [ -n "${2:-}" ]; then
  all=~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
  ip netns exec start-cam java -cp "target/classes:$all" camera.CameraStandIn "$2" "${@:3}" &
  camera=$!
fi
rm -rf target/screens
ip netns exec start-app mvn -B -o -q test -Dtest=LaunchApp -Dlaunch.seconds="$seconds" -DtrimStackTrace=false
