#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars: its classes.jar and
   libs/*.jar go into target/aar-classes (one class folder for kotlinc, javac and surefire), its
   res/ is copied with the fixes Debian's aapt v1 (framework API 29) needs.
2. Links src/main/res and every AAR's res with aapt into target/resources.apk.
3. Writes the R classes of com.cytero.sdk and of every library package from aapt's R.txt, adding
   the framework attributes that the AARs' styleables name but API 29 lacks (android:lStar).
4. Writes Robolectric's com/android/tools/test_config.properties into target/robolectric-config.
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.cytero.sdk"
AARS, UNPACKED = os.path.join(TARGET, "aars"), os.path.join(TARGET, "aar")
CLASSES, RES_OUT = os.path.join(TARGET, "aar-classes"), os.path.join(TARGET, "aar-res")
R_SRC = os.path.join(TARGET, "generated-sources", "r")
FRACTIONS = set()


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/([A-Za-z0-9_]+)", out))


def unpack():
    names = sorted(n for n in os.listdir(AARS) if n.endswith(".aar"))
    stamp = os.path.join(CLASSES, ".aars")
    if os.path.exists(stamp) and open(stamp).read() == "\n".join(names):
        return [os.path.join(UNPACKED, n[:-4]) for n in names]
    shutil.rmtree(UNPACKED, ignore_errors=True)
    shutil.rmtree(CLASSES, ignore_errors=True)
    os.makedirs(CLASSES)
    aars = []
    for name in sorted(os.listdir(AARS)):
        if not name.endswith(".aar"):
            continue
        dest = os.path.join(UNPACKED, name[:-4])
        with zipfile.ZipFile(os.path.join(AARS, name)) as z:
            z.extractall(dest)
        jars = [os.path.join(dest, "classes.jar")]
        libs = os.path.join(dest, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if not entry.startswith("META-INF/") or entry.endswith(".kotlin_module"):
                            z.extract(entry, CLASSES)
        aars.append(dest)
    open(stamp, "w").write("\n".join(names))
    return aars


def fix_values(text, attrs):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<font name=\"([^\"]+)\"\s*>(.*?)</font>", r'<item type="font" name="\1">\2</item>', text)
    text = re.sub(r"<dimen name=\"([^\"]+)\"\s*>([0-9.]+%p?)</dimen>", r'<item type="fraction" name="\1">\2</item>', text)
    # Framework attributes take no format, and those API 29 lacks are left out.
    text = re.sub(r"<attr\b[^>]*name=\"android:[^>]*>",
                  lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), text)
    text = re.sub(r"<attr name=\"android:([A-Za-z0-9_]+)\"\s*/>",
                  lambda m: m.group(0) if m.group(1) in attrs else "", text)
    text = re.sub(r"<item name=\"android:([A-Za-z0-9_]+)\"[^>]*>[^<]*</item>",
                  lambda m: m.group(0) if m.group(1) in attrs else "", text)
    return re.sub(r"@dimen/([A-Za-z0-9_]+)",
                  lambda m: "@fraction/" + m.group(1) if m.group(1) in FRACTIONS else m.group(0), text)


def fix_xml(text, attrs):
    text = re.sub(r"\bandroid:([A-Za-z0-9_]+)=\"[^\"]*\"",
                  lambda m: m.group(0) if m.group(1) in attrs else "", text)
    text = re.sub(r"@dimen/([A-Za-z0-9_]+)",
                  lambda m: "@fraction/" + m.group(1) if m.group(1) in FRACTIONS else m.group(0), text)
    return re.sub(r"\"@id/", "\"@+id/", text)


def copy_res(aar, attrs):
    src = os.path.join(aar, "res")
    if not os.path.isdir(src):
        return None
    dest = os.path.join(RES_OUT, os.path.basename(aar), "res")
    macros = {}
    for folder in os.listdir(src):
        for f in os.listdir(os.path.join(src, folder)):
            if folder.startswith("values") and f.endswith(".xml"):
                t = open(os.path.join(src, folder, f), encoding="utf-8").read()
                macros.update(re.findall(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", t))
    for folder in os.listdir(src):
        for f in os.listdir(os.path.join(src, folder)):
            if folder.startswith("values") and f.endswith(".xml"):
                t = open(os.path.join(src, folder, f), encoding="utf-8").read()
                FRACTIONS.update(re.findall(r"<dimen name=\"([^\"]+)\"\s*>[0-9.]+%p?</dimen>", t))
    for folder in os.listdir(src):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            if not f.endswith(".xml"):
                shutil.copy(path, os.path.join(dest, folder, f))
                continue
            t = open(path, encoding="utf-8").read()
            t = re.sub(r"<macro name=\"[^\"]+\">[^<]*</macro>", "", t)
            t = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros.get(m.group(1), m.group(0)), t)
            t = fix_values(t, attrs) if folder.startswith("values") else fix_xml(t, attrs)
            open(os.path.join(dest, folder, f), "w", encoding="utf-8").write(t)
    return dest if os.path.isdir(dest) else None


def aar_package(aar):
    manifest = open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r"package=\"([^\"]+)\"", manifest).group(1)


def read_rtxt(path):
    entries = []
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            entries.append(parts)
    return entries


def parse_array(value):
    return [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", value)]


def add_missing_framework_attrs(entries, aars):
    """Adds framework attrs (ids 0x01…) that an AAR's styleable holds but aapt's dropped."""
    arrays = {n: parse_array(v) for t, k, n, v in entries if t == "int[]"}
    members = {}
    for t, k, n, v in entries:
        if t == "int" and k == "styleable":
            members[n] = int(v)
    extra = {}
    for aar in aars:
        rtxt = os.path.join(aar, "R.txt")
        if not os.path.exists(rtxt):
            continue
        lib = read_rtxt(rtxt)
        lib_arrays = {n: parse_array(v) for t, k, n, v in lib if t == "int[]"}
        for t, k, n, v in lib:
            if t != "int" or k != "styleable" or n in members:
                continue
            owner = next((s for s in lib_arrays if n.startswith(s + "_android_")), None)
            if owner and owner in arrays and int(v) < len(lib_arrays[owner]):
                attr_id = lib_arrays[owner][int(v)]
                if attr_id >> 24 == 0x01:
                    extra.setdefault(owner, {})[n] = attr_id
    for owner, added in extra.items():
        ids = {n: arrays[owner][i] for n, i in members.items()
               if n.startswith(owner + "_") and i < len(arrays[owner])
               and not any(n.startswith(o + "_") and len(o) > len(owner) for o in arrays)}
        ids.update(added)
        order = sorted(ids.items(), key=lambda kv: kv[1])
        arrays[owner] = [i for _, i in order]
        for pos, (n, _) in enumerate(order):
            members[n] = pos
    out = []
    for t, k, n, v in entries:
        if t == "int[]":
            v = "{ " + ", ".join("0x%08x" % i for i in arrays[n]) + " }"
        elif k == "styleable":
            continue
        out.append((t, k, n, v))
    out += [("int", "styleable", n, str(i)) for n, i in members.items()]
    return out


def write_r(package, entries):
    kinds = {}
    for t, k, n, v in entries:
        kinds.setdefault(k, []).append((t, n, v))
    lines = ["package %s;" % package, "", "public final class R {"]
    for k in sorted(kinds):
        lines.append("  public static final class %s {" % k)
        for t, n, v in sorted(kinds[k], key=lambda e: e[1]):
            lines.append("    public static final %s %s = %s;" % (t, n, v))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(R_SRC, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def main():
    attrs = framework_attrs()
    aars = unpack()
    shutil.rmtree(RES_OUT, ignore_errors=True)
    res_dirs, packages = [], []
    for aar in aars:
        res = copy_res(aar, attrs)
        if res:
            res_dirs.append(res)
        rtxt = os.path.join(aar, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.append(aar_package(aar))
    packages = sorted(set(packages) - {PACKAGE})
    symbols = os.path.join(TARGET, "aapt")
    os.makedirs(symbols, exist_ok=True)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(BASE, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(packages), "-I", FRAMEWORK,
            "-F", os.path.join(TARGET, "resources.apk"), "-J", symbols, "--output-text-symbols", symbols]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit(result.returncode)
    entries = add_missing_framework_attrs(read_rtxt(os.path.join(symbols, "R.txt")), aars)
    shutil.rmtree(R_SRC, ignore_errors=True)
    for package in [PACKAGE] + packages:
        write_r(package, entries)
    config = os.path.join(TARGET, "robolectric-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.apk"))
        f.write("android_merged_manifest=%s\n" % os.path.join(BASE, "src/main/AndroidManifest.xml"))
        f.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main()
