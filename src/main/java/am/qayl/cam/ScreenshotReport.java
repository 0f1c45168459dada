/*
 * Activity built in code without a layout. It shows a fixed Armenian-language report screen on a
 * dark background, with a title, a body naming the section from the intent extra, and a button
 * that finishes the activity.
 */
package am.qayl.cam;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ScreenshotReport extends Activity {
    /**
     * Intent extra key. If the extra is absent, the body shows "null" in place of the section
     * name.
     */
    static final String SECTION = "section";
    /**
     * The screenshot rule is applied before any content is set. Padding is 24 dp converted to
     * pixels, for example 48 px at density 2.
     */
    @Override public void onCreate(Bundle state) { super.onCreate(state); ScreenshotMode.apply(this); LinearLayout root=new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); int p=Math.round(getResources().getDisplayMetrics().density*24); root.setPadding(p,p,p,p); root.setBackgroundColor(0xFF080809); TextView title=new TextView(this); title.setText("Սխալի մասին տեղեկանք"); title.setTextSize(24); title.setTextColor(0xFFFF881F); root.addView(title); TextView body=new TextView(this); body.setText("Qayl Cam 0.31\nԲաժին՝ "+getIntent().getStringExtra(SECTION)+"\n\nՍքրինշոթի թույլտվությունը կարող եք փոխել կարգավորումներում։ Հաղորդելիս գրեք նաև՝ ինչ սեղմեցիք և ինչ տեղի ունեցավ։"); body.setTextSize(17); body.setTextColor(Color.WHITE); body.setPadding(0,p,0,p); root.addView(body); Button close=new Button(this); close.setText("Վերադառնալ"); close.setOnClickListener(v->finish()); root.addView(close); setContentView(root); }
}
