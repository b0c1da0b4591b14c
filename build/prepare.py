#!/usr/bin/env python3
"""The build step that runs before the compilers (Maven's generate-sources phase).

1. Unpacks each library AAR that Maven copied to target/aars, puts its classes in target/classes
   (test-only AARs in target/test-classes).
2. Rewrites the AARs' resources for Debian's aapt (v1) and links them with src/main/res against
   the framework-res.apk (API 29) into target/app.ap_ and the app's R.
3. Writes each library's R class, its fields pointing at the app's R, and compiles the R classes.
4. Links the sources of src/main/java and stubs/ that join the build into target/src
   (build/excluded.txt names those that stay out, with the reason).
5. Builds the native library cyantube_android_bridge with gcc into target/native.
6. Writes the resource config Robolectric reads (com/android/tools/test_config.properties).
7. Makes the site stand-in's TLS key for 127.0.0.1 (target/site-tls.p12), which the tests and the
   start command trust: the app asks the site's images by https.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "org.schabi.newpipe"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")


def run(*cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))
    return r.stdout


def unpack_aars():
    main = {os.path.basename(p) for p in glob.glob(f"{TARGET}/aars/main/*.aar")}
    aars = []
    for path in sorted(glob.glob(f"{TARGET}/aars/all/*.aar")):
        name = os.path.basename(path)[:-4]
        out = f"{TARGET}/aar/{name}"
        if not os.path.isdir(out):
            with zipfile.ZipFile(path) as z:
                z.extractall(out)
            dest = f"{TARGET}/classes" if name + ".aar" in main else f"{TARGET}/test-classes"
            for jar in [f"{out}/classes.jar"] + glob.glob(f"{out}/libs/*.jar"):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            # Kotlin finds a library's top-level functions through its
                            # META-INF/*.kotlin_module.
                            if not member.startswith("META-INF/") or member.endswith(".kotlin_module"):
                                z.extract(member, dest)
        if name + ".aar" in main:
            aars.append(out)
    return aars


def framework_attrs():
    out = run("aapt", "dump", "resources", FRAMEWORK)
    return set(re.findall(r"android:attr/(\w+)", out))


def rewrite_res(aar, known_attrs):
    """Copies an AAR's res folder with the rewrites aapt v1 needs; returns the new folder."""
    src = f"{aar}/res"
    dst = f"{TARGET}/aar-res/{os.path.basename(aar)}/res"
    if not os.path.isdir(src):
        return None
    shutil.rmtree(dst, ignore_errors=True)
    os.makedirs(dst)
    macros = {}
    for values in glob.glob(f"{src}/values*/*.xml"):
        text = open(values, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()

    def unknown(match):
        return match.group(1) not in known_attrs

    for folder in os.listdir(src):
        if any(re.fullmatch(r"v(\d+)", q) and int(q[1:]) > 29 for q in folder.split("-")[1:]):
            continue
        os.makedirs(f"{dst}/{folder}")
        for file in os.listdir(f"{src}/{folder}"):
            path = f"{src}/{folder}/{file}"
            if not file.endswith(".xml"):
                shutil.copy(path, f"{dst}/{folder}/{file}")
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            if folder.startswith("values"):
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item name="\1" type="dimen">\2</item>', text)
                text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                              lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
                text = re.sub(r'<attr\s+format="[^"]*"\s+name="android:', '<attr name="android:', text)
                # Framework attributes newer than API 29: a local attribute keeps the R field name.
                text = re.sub(r'<attr name="android:(\w+)"',
                              lambda m: m.group(0) if m.group(1) in known_attrs
                              else f'<attr name="android_{m.group(1)}"', text)
                text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                              lambda m: "" if unknown(m) else m.group(0), text)
                text = re.sub(r'<item name="android:(\w+)"[^>]*/>',
                              lambda m: "" if unknown(m) else m.group(0), text)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
                text = re.sub(r'\sandroid:(\w+)="[^"]*"',
                              lambda m: "" if unknown(m) else m.group(0), text)
            open(f"{dst}/{folder}/{file}", "w", encoding="utf-8").write(text)
    return dst


def new_attrs(aars, known_attrs):
    """The local stand-ins for framework attributes newer than API 29, declared once."""
    names = set()
    for aar in aars:
        for values in glob.glob(f"{aar}/res/values*/*.xml"):
            for name in re.findall(r'<attr name="android:(\w+)"', open(values, encoding="utf-8").read()):
                if name not in known_attrs:
                    names.add(name)
    folder = f"{TARGET}/attr-res/res/values"
    os.makedirs(folder, exist_ok=True)
    with open(f"{folder}/attrs.xml", "w") as f:
        f.write("<resources>\n")
        for name in sorted(names):
            f.write(f'  <attr name="android_{name}" format="reference|color|dimension|float|integer|boolean|string"/>\n')
        f.write("</resources>\n")
    return os.path.dirname(folder)


def link_resources(aars):
    known = framework_attrs()
    res_dirs = [f"{ROOT}/src/main/res"] + [d for d in (rewrite_res(a, known) for a in aars) if d]
    res_dirs.append(new_attrs(aars, known))
    gen = f"{TARGET}/generated-sources/r"
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", gen, "-F", f"{TARGET}/app.ap_",
           "--output-text-symbols", TARGET]
    if os.path.isdir(f"{ROOT}/src/main/assets"):
        cmd += ["-A", f"{ROOT}/src/main/assets"]
    for d in res_dirs:
        cmd += ["-S", d]
    run(*cmd)
    return gen


def library_r_classes(aars, gen):
    app = {}
    for line in open(f"{TARGET}/R.txt"):
        kind, rtype, name = line.split()[:3]
        app.setdefault(rtype, set()).add(name)
    by_package = {}
    for aar in aars:
        if not os.path.exists(f"{aar}/R.txt") or not os.path.exists(f"{aar}/AndroidManifest.xml"):
            continue
        package = re.search(r'package="([^"]+)"', open(f"{aar}/AndroidManifest.xml").read()).group(1)
        if package == APP_PACKAGE:
            continue
        fields = by_package.setdefault(package, {})
        for line in open(f"{aar}/R.txt"):
            parts = line.split()
            if len(parts) < 3:
                continue
            kind, rtype, name = parts[:3]
            if name in app.get(rtype, ()):
                fields.setdefault(rtype, {})[name] = kind
    for package, types in by_package.items():
        folder = f"{gen}/{package.replace('.', '/')}"
        os.makedirs(folder, exist_ok=True)
        with open(f"{folder}/R.java", "w") as f:
            f.write(f"package {package};\n\npublic final class R {{\n")
            for rtype, names in sorted(types.items()):
                f.write(f"  public static final class {rtype} {{\n")
                for name, kind in sorted(names.items()):
                    f.write(f"    public static {kind} {name} = {APP_PACKAGE}.R.{rtype}.{name};\n")
                f.write("  }\n")
            f.write("}\n")
    sources = glob.glob(f"{gen}/**/R.java", recursive=True)
    run("javac", "-nowarn", "--release", "17", "-d", f"{TARGET}/classes", *sources)


def link_sources():
    excluded = []
    for line in open(f"{ROOT}/build/excluded.txt"):
        line = line.split("#")[0].strip()
        if line:
            excluded.append(line.rstrip("/"))
    out = f"{TARGET}/src"
    shutil.rmtree(out, ignore_errors=True)
    for base in ("src/main/java", "stubs"):
        for folder, _, files in os.walk(f"{ROOT}/{base}"):
            for file in files:
                if not file.endswith((".java", ".kt")):
                    continue
                path = os.path.relpath(f"{folder}/{file}", ROOT)
                if any(path == e or path.startswith(e + "/") for e in excluded):
                    continue
                rel = os.path.relpath(path, base)
                os.makedirs(os.path.dirname(f"{out}/{rel}"), exist_ok=True)
                os.symlink(f"{ROOT}/{path}", f"{out}/{rel}")


def native_library():
    sources = glob.glob(f"{ROOT}/src/main/c/*.c")
    if not sources:
        return
    java_home = os.path.dirname(os.path.dirname(os.path.realpath(shutil.which("javac"))))
    os.makedirs(f"{TARGET}/native", exist_ok=True)
    run("gcc", "-std=c11", "-O2", "-Wall", "-shared", "-fPIC",
        f"-I{java_home}/include", f"-I{java_home}/include/linux", *sources,
        "-lcjson", "-lcrypto", "-o", f"{TARGET}/native/libcyantube_android_bridge.so")


def robolectric_config():
    folder = f"{TARGET}/test-classes/com/android/tools"
    os.makedirs(folder, exist_ok=True)
    with open(f"{folder}/test_config.properties", "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n")
        f.write(f"android_resource_apk={TARGET}/app.ap_\n")
        f.write(f"android_merged_assets={ROOT}/src/main/assets\n")
        f.write(f"android_custom_package={APP_PACKAGE}\n")


def site_tls_key():
    if not os.path.exists(f"{TARGET}/site-tls.p12"):
        run("keytool", "-genkeypair", "-alias", "site", "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
            "-storetype", "PKCS12", "-storepass", "changeit", "-keystore", f"{TARGET}/site-tls.p12")


def drop_stale_classes(previous_ids):
    """Resource ids are final and compiled into the classes that use them: when aapt gave new
    ids, the app's classes are removed so the compilers build them all again."""
    if previous_ids is not None and previous_ids != open(f"{TARGET}/R.txt").read():
        for folder in ("classes/org/schabi", "classes/us", "test-classes/org", "maven-status"):
            shutil.rmtree(f"{TARGET}/{folder}", ignore_errors=True)


def main():
    os.makedirs(f"{TARGET}/classes", exist_ok=True)
    os.makedirs(f"{TARGET}/test-classes", exist_ok=True)
    aars = unpack_aars()
    previous_ids = open(f"{TARGET}/R.txt").read() if os.path.exists(f"{TARGET}/R.txt") else None
    gen = link_resources(aars)
    drop_stale_classes(previous_ids)
    library_r_classes(aars, gen)
    link_sources()
    native_library()
    robolectric_config()
    site_tls_key()


if __name__ == "__main__":
    main()
