// Stand-in for MPAndroidChart's YAxis (a chart renderer is not rebuilt here).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
