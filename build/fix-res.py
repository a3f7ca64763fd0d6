#!/usr/bin/env python3
"""Rewrites what Debian's aapt (v1) cannot link in the resources of the unpacked AARs under the given directory:
forward "@id/" references in layouts become "@+id/"; Stripe's progress indicators (Material 1.3, which the build
does not use) fall back to AppCompat progress bar styles and lose the attributes Material 1.2 lacks."""
import os, re, sys

root = sys.argv[1]
MATERIAL_13 = {
    '@style/Widget.MaterialComponents.CircularProgressIndicator': '@style/Widget.AppCompat.ProgressBar',
    '@style/Widget.MaterialComponents.LinearProgressIndicator': '@style/Widget.AppCompat.ProgressBar.Horizontal',
}
DROP_ATTRS = re.compile(r'\s+app:(indicatorColor|indicatorSize|trackThickness|trackCornerRadius|indicatorInset)="[^"]*"')

for aar in sorted(os.listdir(root)):
    res = os.path.join(root, aar, 'res')
    if not os.path.isdir(res):
        continue
    for d in os.listdir(res):
        if d.startswith('values'):
            continue
        for f in os.listdir(os.path.join(res, d)):
            if not f.endswith('.xml'):
                continue
            p = os.path.join(res, d, f)
            with open(p, encoding='utf-8') as fh:
                text = fh.read()
            new = text.replace('="@id/', '="@+id/')
            if aar.startswith(('payments-core', 'stripe-')):
                for k, v in MATERIAL_13.items():
                    new = new.replace(k, v)
                new = DROP_ATTRS.sub('', new)
            if new != text:
                with open(p, 'w', encoding='utf-8') as fh:
                    fh.write(new)
