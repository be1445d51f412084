import re, sys, pathlib, subprocess
# aapt 1 reads older resource syntax than the AARs' resources are written in, and links against
# API 29's framework: attributes that came later are dropped.
dump = subprocess.run(['aapt', 'dump', 'resources', '/usr/share/android-framework-res/framework-res.apk'],
                      capture_output=True, text=True).stdout
known = set(re.findall(r'android:attr/(\w+)', dump))
def newer(name): return name.startswith('android:') and name[8:] not in known
for f in pathlib.Path(sys.argv[1]).glob('*/res/*/*.xml'):
    s = f.read_text(encoding='utf-8')
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)   # <id> tag
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)  # android: attrs get no format
    t = re.sub(r'<attr name="(android:\w+)"\s*/>', lambda m: '' if newer(m.group(1)) else m.group(0), t)
    t = re.sub(r'<item name="(android:\w+)"[^>]*>[^<]*</item>', lambda m: '' if newer(m.group(1)) else m.group(0), t)
    t = re.sub(r'\s(android:\w+)="[^"]*"', lambda m: '' if newer(m.group(1)) else m.group(0), t)
    if '/layout' in str(f.parent):
        t = t.replace('"@id/', '"@+id/')   # ids used before the layout declares them
    def dedupe(m):
        seen = set()
        def one(a):
            if a.group(1) in seen: return ''
            seen.add(a.group(1)); return a.group(0)
        return re.sub(r'<attr name="([^"]+)"\s*/>', one, m.group(0))
    t = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, t, flags=re.S)
    if t != s: f.write_text(t, encoding='utf-8')
