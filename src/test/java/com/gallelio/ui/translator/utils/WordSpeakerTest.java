/*
 * Checks that the popup's speak button makes WordSpeaker's TextToSpeech say the looked-up word, in
 * lower case although "Water" is passed to show().
 */
package com.gallelio.ui.translator.utils;

import static org.junit.Assert.assertEquals;
import com.simple.english.reader.TabScreens;
import static org.robolectric.Shadows.shadowOf;

import com.gallelio.R;
import com.gallelio.ui.translator.PopupFixture;
import com.gallelio.ui.translator.TranslatePopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordSpeakerTest {

    /** No audio plays here for the YouDao URL, so the popup's speak button falls back to TextToSpeech. */
    @Test
    public void speakButtonSaysTheWord() throws Exception {
        PopupFixture app = new PopupFixture();
        TranslatePopupWindow popup = app.build();
        app.show(popup, "Water");
        // The button is clicked only after the definition has loaded.
        TabScreens.waitFor(() -> app.page().contains("liquid"));
        app.dialogView.findViewById(R.id.tts_icon).performClick();
        // Reads the tts field directly; Robolectric's TextToSpeech shadow records the last text
        // spoken.
        assertEquals("water", shadowOf(WordSpeaker.get().tts).getLastSpokenText());
    }
}
