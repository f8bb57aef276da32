# Unpacks the AARs; Debian's aapt links all resources into R.java and app.apk.
set -e
cd target
mkdir -p aar-x generated-sources/r test-classes/com/android/tools
res=
packages=
for aar in aar/*.aar
do
	dir=aar-x/$(basename $aar .aar)
	unzip -qo $aar -d $dir
	[ -f $dir/classes.jar ] && unzip -qo $dir/classes.jar -d classes
	[ -d $dir/res ] && res="$res -S $dir/res"
	sed -i 's/<id name=/<item type="id" name=/' $dir/res/values/values.xml 2>/dev/null || true
	packages="$packages:$(grep -o 'package="[^"]*"' $dir/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages ${packages#:} \
	-m -J generated-sources/r -F app.apk
echo android_resource_apk=$PWD/app.apk > test-classes/com/android/tools/test_config.properties
