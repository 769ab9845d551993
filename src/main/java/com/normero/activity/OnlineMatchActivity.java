package com.normero.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.List;
import java.util.Locale;

import unnamed.AppExecutor;
import unnamed.AttrIds;
import unnamed.BaseActivity;
import unnamed.CaseUtils;
import unnamed.ColorResolver;
import unnamed.DisplayUtils;
import unnamed.GanRobotBle;
import unnamed.GanRobotEvents;
import unnamed.LanDiscovery;
import unnamed.ListenerRegistry;
import unnamed.LayoutRes;
import unnamed.OnlineSession;
import unnamed.ResourceIds;
import unnamed.RoomState;
import unnamed.SessionCallback;
import unnamed.SessionHolder;
import unnamed.SmartSolve;
import unnamed.StringRes;
import unnamed.TextSanitizer;

/**
 * 局域网联机比赛入口页：创建/加入房间、主机状态展示、服务发现、二维码分享。
 */
public class OnlineMatchActivity extends BaseActivity {
	private static final String TAG = "OnlineMatch";                                       // 日志标识，方便 logcat 过滤
	private static final String URL_SCHEME = "normero://online";                           // 分享 URL scheme，形如 normero://online?host=...
	private static final String DEFAULT_NAME = "玩家";                                    // 取不到真实设备昵称时使用的默认玩家名
	private static final int PORT_MAX = 65535;                                              // 合法端口上界

	public TextView statusText;                                                             // 顶部状态文字（创建中/连接中/房间状态）
	public ProgressBar progressBar;                                                         // 顶部进度条
	public TextView sessionText;                                                            // 本机信息（显示本机标识）
	public TextView peerText;                                                               // 对端信息（主机地址）
	public TextView errorText;                                                              // 错误提示卡
	public TextView optionsText;                                                            // 本局选项摘要
	public TextView modeText;                                                               // 套内/普通模式显示
	public TextView connectionText;                                                         // 连接检查结果显示
	public TextView resultText;                                                             // Standings 结果显示
	public TextView panelToggleText;                                                        // 连接检查折叠按钮
	public TextView hostStatusText;                                                         // 连接检查 host 行
	public TextView portStatusText;                                                         // 连接检查 port 行
	public TextView codeStatusText;                                                         // 连接检查对手准备行
	public LinearLayout createLayout;                                                       // 创建房间卡容器
	public LinearLayout joinLayout;                                                         // 加入房间卡容器
	public LinearLayout playerList;                                                         // 玩家列表容器（in-session）
	public LinearLayout discoveredList;                                                     // 局域网扫描发现的房间列表容器
	public LinearLayout sessionLayout;                                                      // 对局信息卡容器
	public LinearLayout startLayout;                                                        // 准备/开始区容器
	public LinearLayout idleLayout;                                                         // 建房+扫描按钮容器
	public LinearLayout detailsLayout;                                                      // 连接详情折叠内容
	public LinearLayout resultLayout;                                                       // 结果/连接检查卡容器
	public EditText hostInput;                                                              // 主机 IP 输入框
	public EditText portInput;                                                              // 端口输入框
	public EditText codeInput;                                                              // 邀请码输入框
	public Button readyButton;                                                              // 准备/取消准备按钮
	public Button startButton;                                                              // 房间内的分享按钮（打开二维码对话框）
	public Button checkButton;                                                              // 连接检查按钮
	public RadioButton defaultRadio;                                                        // 默认模式单选按钮
	public RadioButton typeRadio;                                                           // 套内模式单选按钮
	public OnlineSession session;                                                           // 当前持有的会话（未建房时为 null）
	public LanDiscovery discovery;                                                          // 局域网房间发现器（未使用时为 null）
	public boolean scanning;                                                                // 当前是否正在扫描局域网房间
	public boolean leaving;                                                                 // 用户是否主动离开（为真时 onDestroy 不再清除回调）
	public boolean panelVisible;                                                            // 连接详情折叠面板是否展开
	public int roomType = 1;                                                                // 本房型（1 为套内模式）
	public int doneCount = 0;                                                               // 已完成轮数
	public int totalRounds = 3;                                                             // 本局总轮数
	public int ownScore = 0;                                                                // 本机得分
	public int opponentScore = 0;                                                           // 对手得分
	public boolean ready = false;                                                           // 本机准备状态缓存
	public SmartSolve roundSolve;                                                           // 本轮按打乱开始的还原（连着魔方机器人时）
	public GanRobotEvents.MoveListener previousListener;                                    // 接过机器人之前的转动监听，离开本页时交还
	/**
	 * Feeds each robot move, stamped with uptimeMillis, into roundSolve. It is installed only in
	 * onRoundStarted, after roundSolve has been created.
	 */
	public final GanRobotEvents.MoveListener robotListener = move -> roundSolve.onMove(move, SystemClock.uptimeMillis());

	public final SessionCallback sessionListener = new SessionCallback() {                  // 主机/客户端共用的会话状态回调
		@Override
		public void onError(String reason) {                                                // 会话层报错：弹错误反馈
			showError(reason);
		}
		@Override
		public void onState(int type, int done, int total, int own, int opponent, boolean rdy) { // 全量状态：同步本地缓存后刷新 UI
			roomType = type;
			doneCount = done;
			// A total of zero or less falls back to 3 rounds, the field's initial value.
			totalRounds = total <= 0 ? 3 : total;
			ownScore = own;
			opponentScore = opponent;
			ready = rdy;
			refreshUi();
		}
		@Override public void onPlayerJoined(RoomState room) { refreshUi(); }              // 玩家加入：刷新
		@Override public void onPlayerUpdated(RoomState.PlayerState p) { refreshUi(); }    // 玩家状态更新：刷新列表
		@Override public void onRoomChanged(RoomState room) { refreshUi(); }               // 房间状态变更：刷新
		@Override public void onRoomUpdated(RoomState room) { refreshUi(); }               // 房间更新：刷新
		// A closed room and a dropped connection both take the page back to the lobby, saying so.
		@Override public void onRoomClosed(int reason) { returnToLobby(StringRes.online_room_closed); } // 房间关闭：回到大厅
		@Override public void onDisconnected(String host, String code, int reason) { returnToLobby(StringRes.online_check_fail); } // 网络断开：同上
		// 连着魔方机器人时，它的转动交给按本轮打乱开始的还原，同主界面的智能魔方对话框。
		@Override public void onRoundStarted(String scramble, String facelet, int round) {
			// Without a ready robot, the current move listener stays in place and no SmartSolve is
			// built.
			if (!GanRobotBle.isReady()) return;
			roundSolve = new SmartSolve(scramble);
			// The listener is saved only when it is not this page's own, so a second round start
			// cannot overwrite previousListener with robotListener and lose the listener that
			// onDestroy restores.
			if (GanRobotEvents.listener != robotListener) previousListener = GanRobotEvents.listener;
			GanRobotEvents.listener = robotListener;
		}
	};

	public final int getPort() {
		if (session == null) {
			return 0;
		}
		String address = session.getAddress();
		if (!TextUtils.isEmpty(address)) {
			int idx = address.lastIndexOf(':');
			if (idx > 0 && idx < address.length() - 1) {
				int parsed = parseIntOr(address.substring(idx + 1), -1);
				if (parsed > 0) {
					return parsed;
				}
			}
		}
		return session.getPort();
	}

	/**
	 * Formats milliseconds as seconds with two decimals, so 12340 gives "12.34s". Zero or a
	 * negative value gives "--".
	 */
	public final String formatSeconds(long millis) {
		long valid = millis > 0 ? millis : 0;
		return valid > 0 ? String.format(Locale.US, "%.2fs", valid / 1000.0) : "--";
	}

	public final void returnToLobby(int textResId) {
		// A second request, such as a late one after the page was reset, finds no session and does
		// nothing.
		if (session == null) {
			return;
		}
		// resetSession writes the waiting text, so the reason is set after it to take its place.
		resetSession();
		statusText.setText(textResId);
	}

	public final void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Joining is refused while a session exists, so a second session is never started on top of
	 * the first.
	 */
	public final void joinRoom() {
		if (session != null) {
			Toast.makeText(this, StringRes.online_in_room, Toast.LENGTH_SHORT).show();
			return;
		}
		String rawHost = hostInput.getText() == null ? "" : hostInput.getText().toString().trim();
		// A pasted share link is spread into the host, port and code fields first. The host is
		// then read back from its field, because parseShareUrl leaves that field unchanged when
		// the link has no host.
		if (rawHost.startsWith("normero://")) {
			parseShareUrl(rawHost);
			rawHost = hostInput.getText() == null ? "" : hostInput.getText().toString().trim();
		}
		String portText = portInput.getText() == null ? "" : portInput.getText().toString().trim();
		int port = parseIntOr(portText, -1);
		// The code goes through TextSanitizer, and an empty code is not rejected.
		String code = codeInput.getText() == null ? "" : TextSanitizer.sanitize(codeInput.getText().toString());
		// The port must lie in 1..65535. Unparsable text becomes -1 through parseIntOr and fails
		// the same check, so "70000" and "abc" both show the invalid-join toast.
		if (rawHost.length() == 0 || port <= 0 || port > PORT_MAX) {
			Toast.makeText(this, StringRes.online_invalid_join, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress(StringRes.online_connecting);
		session = OnlineSession.createClient(this, getPlayerName(), rawHost, port, code);
		// The session is stored in SessionHolder before start, because onCreate of a new page
		// instance reads it from there.
		SessionHolder.setSession(session);
		session.setCallback(sessionListener);
		session.start();
		errorText.setVisibility(View.GONE);
		refreshUi();
		// The progress bar is hidden right after start, not when the connection completes. Later
		// progress arrives through sessionListener.
		hideProgress();
	}

	/**
	 * 取本机设备名作为玩家显示名；Build.MODEL 为空时回退到 "玩家"。
	 *
	 * @return 非空的玩家名
	 */
	public final String getPlayerName() {
		String model = Build.MODEL;
		String value = model == null ? "" : model.trim();
		if (value.length() == 0) {
			return DEFAULT_NAME;
		}
		return value;
	}

	/**
	 * 打开联机成绩记录页。
	 */
	public final void openRecords() {
		startActivity(new Intent(this, OnlineRecordActivity.class));
	}

	/**
	 * 安全解析整数：空串/非法返回兜底值。
	 *
	 * @param value 待解析的字符串
	 * @param def 解析失败时的兜底值
	 * @return 整数结果
	 */
	public final int parseIntOr(String value, int def) {
		if (value == null || value.length() == 0) {
			return def;
		}
		try {
			// Integer.parseInt rejects surrounding spaces, so " 9000" yields def, and joinRoom
			// trims its input first.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Returns the ready flag of the first player whose id is not room.localId. Players with null
	 * ids are skipped, and when no such player exists the result is false.
	 */
	public final boolean hasOpponentReady(RoomState room) {
		if (room == null) {
			return false;
		}
		for (RoomState.PlayerState player : (List<RoomState.PlayerState>) room.players) {
			if (player != null && player.id != null && !player.id.equals(room.localId)) {
				return player.ready;
			}
		}
		return false;
	}

	/**
	 * Checks ready before phase, so an unready player reads as waiting whatever the phase. Phase 3
	 * appends the move count, and phase 4 shows the time only when ok, so a time of 8500 shows
	 * "8.50s". Unknown phases give an empty string.
	 */
	public final String describePlayerStatus(RoomState.PlayerState player) {
		if (player == null) {
			return "";
		}
		if (!player.ready) {
			return getString(StringRes.online_wait_ready);
		}
		if (player.phase == 0) {
			return getString(StringRes.online_not_started);
		}
		if (player.phase == 1) {
			return getString(StringRes.online_status_ready);
		}
		if (player.phase == 2) {
			return getString(StringRes.online_active);
		}
		if (player.phase == 3) {
			return getString(StringRes.online_round_done) + " " + player.moves;
		}
		if (player.phase == 4) {
			return player.ok ? formatSeconds(player.time) : getString(StringRes.online_finished);
		}
		return "";
	}

	/**
	 * Returns the page to the no-room state: scanning stops, the session closes, the done count,
	 * scores and ready flag reset, and the player list and error card clear. roomType and
	 * totalRounds keep their last values.
	 */
	public final void resetSession() {
		stopScan();
		if (session != null) {
			session.close();
			session = null;
		}
		doneCount = 0;
		ownScore = 0;
		opponentScore = 0;
		ready = false;
		playerList.removeAllViews();
		errorText.setVisibility(View.GONE);
		statusText.setText(StringRes.online_wait_player);
		refreshUi();
	}

	/**
	 * 按当前会话与房间状态刷新整页 UI：切换创建/加入/会话三个分区的显隐、玩家列表、
	 * 准备按钮、标题与结果栏文字。session 为 null 时渲染未建房态。
	 */
	public final void refreshUi() {
		if (session == null) {
			createLayout.setVisibility(View.VISIBLE);
			joinLayout.setVisibility(View.VISIBLE);
			idleLayout.setVisibility(View.VISIBLE);
			sessionLayout.setVisibility(View.GONE);
			startLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			startButton.setVisibility(View.GONE);
			optionsText.setVisibility(View.GONE);
			sessionText.setVisibility(View.GONE);
			peerText.setVisibility(View.GONE);
			resultText.setVisibility(View.GONE);
			playerList.removeAllViews();
			return;
		}
		// currentState can be null while a client is still connecting. The rows shared by every
		// session are filled first, and the null room is handled below.
		RoomState room = session.currentState();
		createLayout.setVisibility(View.GONE);
		joinLayout.setVisibility(View.GONE);
		idleLayout.setVisibility(View.GONE);
		sessionLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.VISIBLE);
		String address = session.getAddress();
		if (TextUtils.isEmpty(address)) {
			address = getString(StringRes.online_no_server);
		}
		String peerLabel = getString(StringRes.online_peer) + "  " + address;
		sessionText.setVisibility(View.VISIBLE);
		sessionText.setText(String.format(Locale.US, "%1$s  %2$s", getString(StringRes.online_me), session.getLocalId()));
		peerText.setVisibility(View.VISIBLE);
		peerText.setText(peerLabel);
		startButton.setVisibility(View.VISIBLE);
		if (room == null) {
			statusText.setText(StringRes.online_connecting);
			optionsText.setVisibility(View.GONE);
			return;
		}
		statusText.setText(getStatusText(room));
		updateScoreText(room);
		RoomState.PlayerState self = room.self();
		// In phases 1 and 3 the ready button doubles as the scramble-done or solve-done button,
		// matching the branches in toggleReady. Otherwise it shows the toggle for self.ready, and
		// with no self it keeps its previous text.
		if (room.phase == 1 || room.phase == 3) {
			readyButton.setText(room.phase == 1 ? StringRes.online_scramble_done : StringRes.online_solve_done);
		} else if (self != null) {
			readyButton.setText(self.ready ? StringRes.online_cancel_ready : StringRes.online_ready);
		}
		// The list is rebuilt from scratch on each refresh, with one inflated row per player. A
		// row is labelled self when its id equals self.id.
		playerList.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (RoomState.PlayerState player : (List<RoomState.PlayerState>) room.players) {
			View item = inflater.inflate(LayoutRes.online_player_item, playerList, false);
			TextView title = (TextView) item.findViewById(ResourceIds.player_title);
			TextView status = (TextView) item.findViewById(ResourceIds.player_status);
			TextView right = (TextView) item.findViewById(ResourceIds.player_right);
			boolean selfPlayer = self != null && player.id != null && player.id.equals(self.id);
			String name = (selfPlayer ? getString(StringRes.online_self) : getString(StringRes.online_opponent)) + " · " + player.name;
			title.setText(name);
			status.setText(describePlayerStatus(player));
			right.setText(getString(StringRes.online_points, player.points));
			playerList.addView(item);
		}
		// The start area shows when the room can start, when the match is over (phase 5), or when
		// the cached ready flag is set.
		boolean showStart = room.canStart() || room.phase == 5 || ready;
		startLayout.setVisibility(showStart ? View.VISIBLE : View.GONE);
		if (room.phase == 5) {
			// The winner id is looked up among the players. The raw id is shown when no player
			// matches, and the all-done text is shown when there is no winner.
			String target = room.winner == null ? "" : room.winner;
			if (TextUtils.isEmpty(target)) {
				resultText.setText(StringRes.online_all_done);
			} else {
				RoomState.PlayerState targetPlayer = room.findPlayer(target);
				String targetName = targetPlayer == null ? target : targetPlayer.name;
				resultText.setText(getString(StringRes.online_winner, targetName));
			}
			resultText.setVisibility(View.VISIBLE);
			return;
		}
		// Phase 4 with standings shows only the first row: round progress, name, formatted time
		// and rank. Phase 4 without standings falls through to the scramble branch below.
		if (room.phase == 4 && room.standings != null && !room.standings.isEmpty()) {
			RoomState.ResultRow top = (RoomState.ResultRow) room.standings.get(0);
			String progress = getString(StringRes.online_progress, room.round, room.rounds);
			String name = top.name == null ? "" : top.name;
			String time = formatSeconds(top.time);
			String position = getString(StringRes.online_position, top.rank);
			resultText.setText(String.format(Locale.US, "%1$s  %2$s  %3$s  %4$s", progress, name, time, position));
			resultText.setVisibility(View.VISIBLE);
			return;
		}
		// While a round runs the result line shows its scramble.
		resultText.setText(room.scramble);
		// The scramble line is visible only in phases 1 to 3. Phase 0, and phase 4 without
		// standings, hide it.
		resultText.setVisibility(room.phase >= 1 && room.phase <= 3 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Uses the room's values and falls back to the cached fields when room is null. The round
	 * shown is at least 1, so round 0 of 3 reads as 1 of 3. Rounds of zero or less fall back to
	 * totalRounds.
	 */
	public final void updateScoreText(RoomState room) {
		int type = room == null ? roomType : room.mode;
		int progress = room == null ? doneCount : room.round;
		int rounds = room == null || room.rounds <= 0 ? totalRounds : room.rounds;
		int own = room == null ? ownScore : room.selfScore;
		int opp = room == null ? opponentScore : room.opponentScore;
		// Only type 1 picks the type label. Any other value, including 3 from getCreateType, uses
		// the default label.
		String typeLabel = getString(type == 1 ? StringRes.online_type_label : StringRes.online_default_label);
		StringBuilder builder = new StringBuilder(typeLabel).append("  ");
		builder.append(getString(StringRes.online_score_line, own, opp));
		builder.append("  ").append(getString(StringRes.online_round_progress, Math.max(1, progress), rounds));
		optionsText.setText(builder.toString());
		optionsText.setVisibility(View.VISIBLE);
	}

	/**
	 * A checked type-only radio gives 1. Anything else, including a missing radio, gives 3, which
	 * createRoom passes to createHost.
	 */
	public final int getCreateType() {
		return typeRadio != null && typeRadio.isChecked() ? 1 : 3;
	}

	public final String getHostAddress() {
		if (session == null) {
			return "";
		}
		String address = session.getAddress();
		if (!TextUtils.isEmpty(address)) {
			int idx = address.lastIndexOf(':');
			return idx > 0 ? address.substring(0, idx) : address;
		}
		String fallback = session.isHost() ? LanDiscovery.localIpv4Address() : session.getRoomId();
		return fallback == null ? "" : fallback;
	}

	/**
	 * 拼装 normero://online 分享 URL，附带 host/port/code。
	 *
	 * @return 分享 URL
	 */
	public final String buildShareUrl() {
		String host = getHostAddress();
		int port = getPort();
		StringBuilder builder = new StringBuilder(URL_SCHEME).append('?');
		if (!TextUtils.isEmpty(host)) {
			builder.append("host=").append(host).append('&');
		}
		builder.append("port=").append(port);
		// The code is the local session id, so a session must exist. showQrDialog checks this
		// before calling.
		builder.append("&code=").append(session.getLocalId());
		return builder.toString();
	}

	public final void shareText(String value) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(StringRes.online_match));
		intent.putExtra(Intent.EXTRA_TEXT, value);
		startActivity(Intent.createChooser(intent, getString(StringRes.share)));
	}

	/**
	 * The error card shows the reason, or the wait-ready text when the reason is empty, with the
	 * invalid-join line under it. The toast shows only the reason, and a refresh follows.
	 */
	public final void showError(String reason) {
		String message = TextUtils.isEmpty(reason) ? getString(StringRes.online_wait_ready) : reason;
		errorText.setText(String.format(Locale.US, "%1$s\n%2$s", message, getString(StringRes.online_invalid_join)));
		errorText.setVisibility(View.VISIBLE);
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		refreshUi();
	}

	public final void showProgress(int textResId) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// A text id of 0 leaves the status line unchanged and only shows the spinner.
		if (textResId != 0 && statusText != null) {
			statusText.setText(textResId);
		}
	}

	/**
	 * Builds the share dialog in code: a QR image of the share URL, a host, port and code line,
	 * and the raw URL, with copy, share and cancel buttons. If QR encoding fails, the image is
	 * left out and the text still shows.
	 */
	public final void showQrDialog() {
		if (session == null) {
			Toast.makeText(this, StringRes.online_invalid_join, Toast.LENGTH_SHORT).show();
			return;
		}
		final String url = buildShareUrl();
		String host = getHostAddress();
		// With no host address, the info line shows the no-server text instead of host, port and
		// code.
		String info = TextUtils.isEmpty(host) ? getString(StringRes.online_no_server)
				: getString(StringRes.online_host_info, host, getPort(), session.getLocalId());
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		// 16 dp is converted to pixels by display density, so density 2.0 gives 32 px. The info
		// line gets half of it as its top margin.
		int pad = (int) (16.0f * getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		Bitmap bitmap = encodeQrBitmap(url);
		if (bitmap != null) {
			ImageView image = new ImageView(this);
			image.setImageBitmap(bitmap);
			image.setAdjustViewBounds(true);
			box.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		TextView infoText = new TextView(this);
		infoText.setText(info);
		infoText.setTextSize(13.0f);
		infoText.setTextColor(ColorResolver.resolveColor(this, AttrIds.window_selected));
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		infoParams.topMargin = pad / 2;
		box.addView(infoText, infoParams);
		TextView urlText = new TextView(this);
		urlText.setText(url);
		urlText.setTextSize(11.0f);
		urlText.setTextColor(ColorResolver.resolveColor(this, AttrIds.window_textColor));
		box.addView(urlText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		new AlertDialog.Builder(this).setTitle(StringRes.online_qr)
				.setView(box)
				.setPositiveButton(StringRes.copy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						copyToClipboard(url);
					}
				})
				.setNeutralButton(StringRes.share, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shareText(url);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
	/**
	 * Phases 1, 3 and 4 all show round progress, phase 2 the countdown and phase 5 the match
	 * title. Phase 0 tells fewer than two players apart from a filled room, and any other phase
	 * reads as waiting.
	 */
	public final String getStatusText(RoomState room) {
		if (room.phase == 0) {
			return room.playerCount() < 2 ? getString(StringRes.online_wait_player) : getString(StringRes.online_in_room);
		} else if (room.phase == 1) {
			return getString(StringRes.online_progress, room.round, room.rounds);
		} else if (room.phase == 2) {
			return getString(StringRes.online_countdown);
		} else if (room.phase == 3) {
			return getString(StringRes.online_progress, room.round, room.rounds);
		} else if (room.phase == 4) {
			return getString(StringRes.online_progress, room.round, room.rounds);
		} else if (room.phase == 5) {
			return getString(StringRes.online_match);
		} else {
			return getString(StringRes.online_wait_player);
		}
	}

	public final void toggleReady() {
		// Without a session the button does nothing.
		if (session == null) {
			return;
		}
		RoomState room = session.currentState();
		// While a round runs the button reports the scramble done (phase 1) or the solve finished
		// (phase 3).
		if (room != null && room.phase == 1) {
			session.scrambleDone();
			return;
		}
		if (room != null && room.phase == 3) {
			ListenerRegistry.dispatchFinish();
			return;
		}
		RoomState.PlayerState self = room == null ? null : room.self();
		// With no known self player, the next state is ready. The button text is set before the
		// session confirms, and a later refreshUi overwrites it from self.ready.
		boolean next = self == null || !self.ready;
		readyButton.setText(next ? StringRes.online_cancel_ready : StringRes.online_ready);
		session.setReady(next);
	}

	/**
	 * Start and stop share one button, keyed on the scanning flag. A LanDiscovery is created once
	 * and reused, and each start clears earlier results. Each resolved service adds one button,
	 * and a stop or an error clears the flag and the spinner.
	 */
	public final void toggleScan() {
		if (scanning) {
			stopScan();
			return;
		}
		if (discovery == null) {
			discovery = new LanDiscovery(this);
		}
		discoveredList.removeAllViews();
		showProgress(StringRes.online_scan_hint);
		scanning = true;
		discovery.startDiscovery(new LanDiscovery.Callback() {
			@Override
			public void onRegistered(String roomName, int port) {
			}

			@Override
			public void onResolved(LanDiscovery.ServiceEntry entry) {
				addDiscoveredRoom(entry);
			}

			@Override
			public void onDiscoveryStopped(String reason) {
				scanning = false;
				hideProgress();
			}

			@Override
			public void onError(String reason) {
				Log.w(TAG, "scan failed: " + reason);
				scanning = false;
				hideProgress();
			}
		});
	}

	/**
	 * The progress bar is shared with create and join, so stopping a scan hides it for those too.
	 * The flag is cleared even when no discovery was ever created.
	 */
	private void stopScan() {
		scanning = false;
		hideProgress();
		if (discovery != null) {
			discovery.stopDiscovery();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.online_match);
		setupStatusBar();
		statusText = (TextView) findViewById(ResourceIds.status_text);
		progressBar = (ProgressBar) findViewById(ResourceIds.progress_bar);
		sessionText = (TextView) findViewById(ResourceIds.session_text);
		peerText = (TextView) findViewById(ResourceIds.peer_text);
		errorText = (TextView) findViewById(ResourceIds.error_text);
		optionsText = (TextView) findViewById(ResourceIds.options_text);
		modeText = (TextView) findViewById(ResourceIds.mode_text);
		connectionText = (TextView) findViewById(ResourceIds.connection_status);
		resultText = (TextView) findViewById(ResourceIds.result_text);
		panelToggleText = (TextView) findViewById(ResourceIds.panel_toggle);
		hostStatusText = (TextView) findViewById(ResourceIds.connection_host);
		portStatusText = (TextView) findViewById(ResourceIds.connection_port);
		codeStatusText = (TextView) findViewById(ResourceIds.connection_code);
		createLayout = (LinearLayout) findViewById(ResourceIds.create_layout);
		joinLayout = (LinearLayout) findViewById(ResourceIds.join_layout);
		playerList = (LinearLayout) findViewById(ResourceIds.player_list);
		discoveredList = (LinearLayout) findViewById(ResourceIds.discovered_list);
		sessionLayout = (LinearLayout) findViewById(ResourceIds.session_layout);
		startLayout = (LinearLayout) findViewById(ResourceIds.start_layout);
		idleLayout = (LinearLayout) findViewById(ResourceIds.idle_layout);
		detailsLayout = (LinearLayout) findViewById(ResourceIds.details_layout);
		resultLayout = (LinearLayout) findViewById(ResourceIds.result_layout);
		// Runs after the layouts are inflated, because applyPadding looks its targets up by id.
		applyPadding();
		hostInput = (EditText) findViewById(ResourceIds.join_host);
		portInput = (EditText) findViewById(ResourceIds.join_port);
		codeInput = (EditText) findViewById(ResourceIds.join_code);
		readyButton = (Button) findViewById(ResourceIds.ready_button);
		startButton = (Button) findViewById(ResourceIds.start_button);
		checkButton = (Button) findViewById(ResourceIds.check_button);
		defaultRadio = (RadioButton) findViewById(ResourceIds.create_default_type);
		typeRadio = (RadioButton) findViewById(ResourceIds.create_type_only);
		RadioGroup typeGroup = (RadioGroup) findViewById(ResourceIds.create_type_group);
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The mode line follows the radio group. It starts at the default mode text set
				// just below, before any change fires.
				modeText.setText(checkedId == ResourceIds.create_type_only ? StringRes.online_type_mode : StringRes.online_default_mode);
			}
		});
		modeText.setText(StringRes.online_default_mode);
		findViewById(ResourceIds.create_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				createRoom();
			}
		});
		findViewById(ResourceIds.scan_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleScan();
			}
		});
		findViewById(ResourceIds.join_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				joinRoom();
			}
		});
		readyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleReady();
			}
		});
		findViewById(ResourceIds.quit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmLeave();
			}
		});
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showQrDialog();
			}
		});
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkConnection();
			}
		});
		findViewById(ResourceIds.records_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openRecords();
			}
		});
		findViewById(ResourceIds.records_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openRecords();
			}
		});
		findViewById(ResourceIds.reset_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetSession();
			}
		});
		findViewById(ResourceIds.leave_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				leaveRoom();
			}
		});
		panelToggleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				panelVisible = !panelVisible;
				detailsLayout.setVisibility(panelVisible ? View.VISIBLE : View.GONE);
			}
		});
		// A session kept in SessionHolder, for example across a rotation, is taken over here. The
		// callback is re-attached and a state refresh is asked for.
		// A normero://online link that opened the page fills the join fields.
		parseShareUrl(getIntent().getDataString());
		session = SessionHolder.getSession();
		if (session != null) {
			session.setCallback(sessionListener);
			session.refreshState();
			refreshUi();
		} else {
			statusText.setText(StringRes.online_wait_player);
			refreshUi();
		}
	}

	@Override
	public void onDestroy() {
		// Discovery is stopped here. The session is not closed, so a page destroyed without
		// leaving, for example on rotation, leaves it running in SessionHolder for the next
		// instance.
		if (discovery != null) {
			discovery.stopDiscovery();
			discovery = null;
		}
		if (session != null && !leaving) {
			// 非主动离开时会话仍由 SessionHolder 持有，清除回调以免引用已销毁的 Activity。
			session.setCallback(null);
		}
		// The robot listener is handed back only if it is still this page's. A listener installed
		// elsewhere in the meantime is kept.
		if (GanRobotEvents.listener == robotListener) GanRobotEvents.listener = previousListener;
		super.onDestroy();
	}

	public final void addDiscoveredRoom(final LanDiscovery.ServiceEntry entry) {
		// Entries with an empty host are ignored. The label uses the room name, or the service
		// name when the room is empty, followed by host:port.
		if (entry == null || entry.host.isEmpty()) {
			return;
		}
		Button item = new Button(this);
		item.setAllCaps(false);
		String label = entry.room.isEmpty() ? entry.serviceName : entry.room;
		item.setText(String.format(Locale.US, "%1$s  %2$s:%3$s", label, entry.host, String.valueOf(entry.port)));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hostInput.setText(entry.host);
				portInput.setText(String.valueOf(entry.port));
				// The code field is overwritten only when the entry carries a room, and the join
				// starts at once after the scan stops.
				if (!entry.room.isEmpty()) {
					codeInput.setText(entry.room);
				}
				stopScan();
				joinRoom();
			}
		});
		discoveredList.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public final boolean parseShareUrl(String value) {
		// Returns false without touching any fields for non-normero text. Empty query parameters
		// leave the matching field as it was.
		if (TextUtils.isEmpty(value) || !value.startsWith("normero://")) {
			return false;
		}
		Uri uri = Uri.parse(value);
		String host = uri.getQueryParameter("host");
		String port = uri.getQueryParameter("port");
		String code = uri.getQueryParameter("code");
		if (!TextUtils.isEmpty(host)) {
			hostInput.setText(host);
		}
		if (!TextUtils.isEmpty(port)) {
			portInput.setText(port);
		}
		if (!TextUtils.isEmpty(code)) {
			codeInput.setText(code);
		}
		return true;
	}

	/**
	 * Works only when DisplayUtils reports edge-to-edge. It then gives each listed container that
	 * exists in the layout a top padding of 12 through applyTopPadding, and ids not found in the
	 * layout are skipped.
	 */
	public final void applyPadding() {
		if (!DisplayUtils.isEdgeToEdge(this)) {
			return;
		}
		int[] targets = new int[] {
			ResourceIds.idle_layout,
			ResourceIds.create_layout,
			ResourceIds.join_layout,
			ResourceIds.lobby_layout,
			ResourceIds.player_list,
			ResourceIds.session_layout,
			ResourceIds.start_layout,
		};
		for (int id : targets) {
			View target = findViewById(id);
			if (target != null) {
				DisplayUtils.applyTopPadding(this, target, 12);
			}
		}
	}

	/**
	 * Colours the status and navigation bars with the toolbar background. On API 23 and up, a
	 * brightness above 200 switches the status bar to dark icons, and on API 26 and up the
	 * navigation bar as well. A darker colour sets 0, which clears any light flags set before.
	 */
	public final void setupStatusBar() {
		Window window = getWindow();
		int color = ColorResolver.resolveColor(this, AttrIds.toolbar_backgroundColor);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		window.setNavigationBarColor(color);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		int brightness = CaseUtils.getBrightness(color);
		int flags = brightness > 200 ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && brightness > 200) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
		}
		window.getDecorView().setSystemUiVisibility(flags);
	}

	/**
	 * Encodes the text as a 512x512 ZXing QR matrix and copies it row by row into an ARGB array at
	 * index y * width + x, with set modules black and the rest white. Any failure is logged and
	 * returns null, which showQrDialog treats as no image.
	 */
	public final Bitmap encodeQrBitmap(String value) {
		try {
			int size = 512;
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer.encode(value, BarcodeFormat.QR_CODE, size, size);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int row = y * width;
				for (int x = 0; x < width; x++) {
					pixels[row + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Throwable throwable) {
			Log.w(TAG, "qr encode failed", throwable);
			return null;
		}
	}

	/**
	 * Works in two stages. It first colours the three status rows from local state (a usable host
	 * and port, at least two players, an opponent ready) and stops with the fail text if the
	 * address is unusable. A ConnectionChecker then probes the port off the main thread, and
	 * ConnectResultTask writes the outcome.
	 */
	public final void checkConnection() {
		if (session == null) {
			Toast.makeText(this, StringRes.online_invalid_join, Toast.LENGTH_SHORT).show();
			return;
		}
		resultLayout.setVisibility(View.VISIBLE);
		connectionText.setText(StringRes.online_check_connect);
		connectionText.setTextColor(ColorResolver.resolveColor(this, AttrIds.window_textColor));
		RoomState room = session.currentState();
		String host = getHostAddress();
		int port = getPort();
		boolean hostReady = !TextUtils.isEmpty(host) && port > 0 && port <= PORT_MAX;
		boolean hasPlayers = room != null && room.playerCount() >= 2;
		boolean opponentReady = hasPlayers && hasOpponentReady(room);
		hostStatusText.setTextColor(ColorResolver.resolveColor(this, hostReady ? AttrIds.window_selected : AttrIds.window_textColor));
		portStatusText.setTextColor(ColorResolver.resolveColor(this, hasPlayers ? AttrIds.window_selected : AttrIds.window_textColor));
		codeStatusText.setTextColor(ColorResolver.resolveColor(this, opponentReady ? AttrIds.window_selected : AttrIds.window_textColor));
		if (!hostReady) {
			connectionText.setText(StringRes.online_check_fail);
			connectionText.setTextColor(ColorResolver.resolveColor(this, AttrIds.window_lose));
			return;
		}
		// The host probes its own server through loopback, and a client probes the host address it
		// shares.
		String target = session.isHost() ? "127.0.0.1" : host;
		AppExecutor.runBackground(new ConnectionChecker(this, target, port));
	}


	/**
	 * The quit button comes here, and only the positive button leads to leaveRoom. The leave
	 * button calls leaveRoom directly, without asking.
	 */
	public final void confirmLeave() {
		new AlertDialog.Builder(this).setMessage(StringRes.online_leave_confirm).setNegativeButton(android.R.string.cancel, null).setPositiveButton(StringRes.online_leave, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				leaveRoom();
			}
		}).show();
	}

	public final void copyToClipboard(String value) {
		ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// With no clipboard service it returns without copying and without the toast.
		if (manager == null) {
			return;
		}
		manager.setPrimaryClip(ClipData.newPlainText("normero-online", value));
		Toast.makeText(this, StringRes.online_copy_ok, Toast.LENGTH_SHORT).show();
	}

	public final void createRoom() {
		if (session != null) {
			Toast.makeText(this, StringRes.online_in_room, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress(StringRes.online_creating);
		// If creating or starting the session throws, a partly set up session is closed and the
		// error is shown in the error card as "create_failed: " followed by the exception.
		try {
			session = OnlineSession.createHost(this, getPlayerName(), getCreateType(), 0);
			SessionHolder.setSession(session);
			session.setCallback(sessionListener);
			session.start();
			errorText.setVisibility(View.GONE);
			refreshUi();
			hideProgress();
		} catch (Throwable throwable) {
			hideProgress();
			if (session != null) {
				session.close();
				session = null;
			}
			Log.w(TAG, "create room failed", throwable);
			showError("create_failed: " + throwable);
		}
	}

	/**
	 * Unlike resetSession, this finishes the page. leaving is set before finish, so onDestroy sees
	 * it.
	 */
	public final void leaveRoom() {
		stopScan();
		if (session != null) {
			session.close();
			session = null;
		}
		leaving = true;
		finish();
	}

}
