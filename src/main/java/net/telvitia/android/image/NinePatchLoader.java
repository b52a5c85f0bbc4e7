/*
 * Builds a nine-patch drawable from two embedded encoded strings: one holds the bitmap image and
 * the other holds the nine-patch chunk. Both strings go to NinePatchBuilder together with a
 * context. Each call builds a new drawable, and nothing is cached between calls. A missing context
 * and a failed build both yield null, so callers must handle null either way.
 */
package net.telvitia.android.image;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;

import net.telvitia.android.util.image.NinePatchBuilder;
import net.telvitia.android.common.log.Logger;

/**
 * 从内置的图片数据和点九数据生成点九图<br/>
 *
 */
public class NinePatchLoader {

    /**
     * The constructor holds no state; all the data lives inside load.
     */
    public NinePatchLoader() {

    }


    /**
     * 加载点九图，context为空或失败时返回null<br/>
     *
     */
    public NinePatchDrawable load(Context context) {
        NinePatchDrawable drawable = null;
        // A null context returns before any decoding work starts.
        if (context == null) {
            return null;
        }
        // Throwable is caught rather than Exception, so even errors such as running out of memory
        // while decoding are logged and end in a null result instead of propagating.
        try {
            String img = "iVBORw0KGgoAAAANSUhEUgAAAC4AAACBCAYAAAC/84gMAAAABHNCSVQICAgIfAhkiAAABCVJREFUeJzt3MFuG0Ucx/Hff2Z213FYp0YmElECXDj1kEg+cLAizAug9Cm49hH6DLxI4YbUHCKSHoLkilAhLpUISamlRGqIl7W9Ozvz55CYJiWNvFKZzUrzPVnrtfXxeP33noZwS5ubm1sAtph5A8D6bee+xw6I6GcAj3d3d79/10l008Fer/eQiB4BWPqfcPPEAP4C8Ghvb+/bt5+8Bu/3+/eKovgOwJeOcPPEAHYajcaD7e3t89lBcfWMO4gGLhb3q+l0+vjqQTl70Ov1HgL4xrWqRJ+tra2dHR8f7wNXVvzymr7L0VWjAC6mBzNX+UOct3u9Xu9r4BJurd2q1jN3BOAB8OZS2ajOUroN4A3c1Z/L+2gdeGsc1inq9/sqz3NdNaREHIZhKJIkWaxaUrYkSRaFUiquGlI2pVQsjDG1W3FjzKKw1kZVQ8pmrY2ElLJ2k0VKKWqHnqUAgJmrdpSutivu4a7zcNf5qeI6D3edh7uutnA/Dl3n4a7zcNfVFu7Hoes83HUe7rrawv04dJ2Hu87DXVdbuB+HrvNw13m46/xUcZ2Hu87DXVdbuB+HrvNw13m462oLr/c4LIqiasfczawCAIwxlWLKNLMKAMiyrFJMmWZWAQB5ntfiOmdm5HkO4BIupTwdj8eVouZpPB5DSnkKAMIYY5VSJ5PJBFrf3Z3VtNaYTCZQSp0YY6wSQmRRFP2SZdn90WiEOI4RBEHVzmtprZEkCQAgiqLnQohMSCnTVqu1S0SamTEajZCm6Z245pkZaZpiNBqBmUFEutVq/SilTFVRFAkzv2w2m8/SNP0CAKbTKabTKcIwRBiGkFJCKeUEWxQFjDHI8/zfH+KsZrP5jJn/LIoiUXEcp+fn50ftdvtJnuefa60/nJ1404urKgiC1+12+4m19qjVaqXy8PDQLi8vs1Lqg0ajIbMsW7XWLlQNvVoQBGedTucHKeVeURTP9/f3EwkAq6urOTNrIlqI4zhj5lBrvYSKb8KIqIjj+EWn03kK4CdmfiqlfDUcDq0EgOFwaFdWVsYAxswsG42GXlpaOpFSToiIAcBaG7rAKqX+jqLodRzHv3c6nYMoin5j5gGAXSJ6MRgMMuD63szU7XYXmPlTIcQ6M99n5hVcbCzdJKIIJb8BZqbZB58zy8wZgDGAcyJ6RUS/WmsPiOiPwWAwwcVezf/dDbvb7QZa67aU8mMi+oSIVgF8BCAmolKjhZlv3G37ljSABMApM79k5iNjzDAIgrPBYHDt3/Gdb9zv91WSJItKqdgYs2itjcrujVgWboyxUsqplDItiiKJ4zjd2dm58Z77H7mrwII+pMBfAAAAAElFTkSuQmCC";
            String chunk = "AQICCQAAAAAAAAAADAAAAA0AAAAOAAAAEQAAAAAAAAATAAAAGgAAABAAAABtAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAA";
            // The chunk describes the stretchable and padding regions of this particular image, so
            // the two strings must be changed together.
            drawable = new NinePatchBuilder(img, chunk).build(context);
        } catch (Throwable e) {
            Logger.error(e);
        }
        return drawable;
    }
}
