/*
 * Asks a type 27 watch to record through a popup on the home screen, checks that the stub server
 * queued a recording whose file can be fetched, then shows that recording in the chat screen and
 * plays it. The second half starts the message service and manager by hand and opens the chat with
 * extras for the device's local messages. The media player shadow is told about the recording's
 * URL so that a click can start playback.
 */
package com.fenlatix.smartcampus.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.activity.PopMessageActivity;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.request.MessageManager;
import com.fenlatix.smartcampus.service.PopMessageService;
import com.fenlatix.smartcampus.view.ConstomTextView;
import com.google.gson.JsonArray;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Type 27, home slot 4: the watch records a sound on request, and the recording it sends plays. */
public class VoiceRecordTest extends WatchCase {

	@Test
	public void recordAndPlay() throws Exception {
		Activity home = login("lixh", "123456");
		home.findViewById(R.id.rl_4).performClick();
		// rl_4 opens a popup, and its third child asks the watch to record.
		PopupWindow dialog = shadowOf(home.getApplication()).getLatestPopupWindow();
		JsonArray records = server.list("watchRecords");
		int before = records.size();
		((ViewGroup) dialog.getContentView()).getChildAt(2).performClick();
		toast(QUEUED);
		// Exactly one recording entry was added, and its FileName is joined to RECORED_URL_BEFORE
		// to fetch it.
		assertEquals(before + 1, records.size());
		String file = records.get(before).getAsJsonObject().get("FileName").getAsString();
		String url = VellezaConfig.RECORED_URL_BEFORE + file;
		try (InputStream in = new URL(url).openStream()) {
			// The data begins with a RIFF header, the container that WAV audio uses.
			assertEquals("RIFF", new String(in.readNBytes(4)));
		}

		// the recording comes in as a device message through the message service, and plays in its chat
		PopMessageService service = Robolectric.buildService(PopMessageService.class).create().get();
		MessageManager.getInstance(null).start(17, null, service, false);
		Intent intent = new Intent(home, PopMessageActivity.class).putExtra("localMessage", true)
				.putExtra("type", "[SHX520_434B_Voice]").putExtra("fromSerialnumber", "860000000000012");
		Activity chat = Robolectric.buildActivity(PopMessageActivity.class, intent).setup().get();
		ListView list = chat.findViewById(R.id.pulllv_myOrder_content);
		waitFor(() -> list.getChildCount() > 0);
		ViewGroup row = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
		// The last chat row starts with the watch owner's label, and its second child is the voice
		// item.
		assertTrue(((TextView) row.getChildAt(0)).getText().toString().startsWith("李小红的手表  "));
		ConstomTextView voice = (ConstomTextView) row.getChildAt(1);
		// Registers a 1000 ms length with no preparation delay for the recording's URL with the
		// shadow player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		voice.performClick();
		assertEquals("■ 播放中", voice.getText().toString());
	}
}
