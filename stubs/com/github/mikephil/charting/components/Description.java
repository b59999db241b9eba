// Stand-in for MPAndroidChart's Description (a chart renderer is not rebuilt here).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
