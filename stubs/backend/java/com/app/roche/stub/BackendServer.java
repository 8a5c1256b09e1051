// Stand-in for the app's backend server, not the real one, which cannot be had. It answers the
// requests of the app (see Urls) from the seed data in stubs/backend/seed.json and keeps all
// state in memory: tokens, passwords, registrations, itineraries, quiz answers, viewed flags.
package com.app.roche.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend on localhost: start() for tests in the same JVM, main() to run it alone. The seed
 * path is "stubs/backend/seed.json" (system property backend.seed overrides it), and images are
 * served from the "images" folder beside it.
 */
public class BackendServer implements HttpHandler {
	public static final int PORT = 8181;
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mma", Locale.US);
	static final String[] FLAGS = { "pre_videos", "pre_quiz", "pre_articles", "pre_itinerary",
			"post_videos", "post_quiz", "post_articles", "post_itinerary" };

	HttpServer server;
	JSONObject seed;
	File imageDir;
	/** The time the seed's day offsets count from. */
	LocalDateTime t0 = LocalDateTime.now().withNano(0);
	Map<String, JSONObject> employees = new HashMap<>();
	Map<String, JSONObject> events = new HashMap<>();
	Map<String, JSONObject> quizzes = new HashMap<>();
	/** token -> emp_id */
	Map<String, String> tokens = new HashMap<>();
	/** "emp|event" -> {mobile, meal_preference, at} */
	Map<String, JSONObject> registrations = new HashMap<>();
	/** "emp|event" -> saved itinerary */
	Map<String, JSONObject> itineraries = new HashMap<>();
	/** "emp|quiz|question" -> chosen answer_id */
	Map<String, String> answers = new HashMap<>();
	/** "a|emp|article_id" and "u|emp|update_id" for what was viewed */
	Set<String> viewed = new HashSet<>();
	Random random = new Random();

	public static BackendServer start() throws IOException {
		return start(PORT);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer b = new BackendServer();
		File seedFile = new File(System.getProperty("backend.seed", "stubs/backend/seed.json"));
		b.imageDir = new File(seedFile.getAbsoluteFile().getParentFile(), "images");
		try {
			b.load(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("bad seed " + seedFile, e);
		}
		b.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		b.server.createContext("/", b);
		b.server.start();
		return b;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Backend stand-in on http://localhost:" + PORT + "/");
		Thread.currentThread().join();
	}

	void load(String text) throws JSONException {
		seed = new JSONObject(text);
		for (JSONObject e : each(seed.getJSONArray("employees")))
			employees.put(e.getString("emp_id"), e);
		for (JSONObject e : each(seed.getJSONArray("events")))
			events.put(e.getString("event_id"), e);
		for (JSONObject q : each(seed.getJSONArray("quizzes")))
			quizzes.put(q.getString("quiz_id"), q);
		for (JSONObject r : each(seed.getJSONArray("registrations")))
			registrations.put(r.getString("emp_id") + "|" + r.getString("event_id"), obj("mobile", r.getString("mobile"),
					"meal_preference", r.getString("meal_preference"), "at", t0.plusDays(r.getInt("days")).format(STAMP)));
		for (JSONObject i : each(seed.getJSONArray("itineraries")))
			itineraries.put(i.getString("emp_id") + "|" + i.getString("event_id"), i);
		fillMaterials(seed.getJSONArray("news"));
		fillMaterials(seed.getJSONArray("about"));
		fillMaterials(seed.getJSONArray("updates"));
		Iterator<String> keys = seed.getJSONObject("articles").keys();
		while (keys.hasNext())
			fillMaterials(seed.getJSONObject("articles").getJSONArray(keys.next()));
	}

	/** Gives every material the keys the app reads: image_thumb (the banner) and material_pdf_link. */
	static void fillMaterials(JSONArray items) throws JSONException {
		for (JSONObject item : each(items))
			for (JSONObject m : each(item.getJSONArray("materials"))) {
				if (!m.has("image_thumb"))
					m.put("image_thumb", m.getString("image_banner"));
				if (!m.has("material_pdf_link"))
					m.put("material_pdf_link", "");
			}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		try {
			if (path.startsWith("images/")) {
				File f = new File(imageDir, path.substring(7));
				send(ex, f.isFile() ? 200 : 404, "image/png", f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
				return;
			}
			Map<String, String> p = new HashMap<>();
			params(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			JSONObject reply = path.startsWith("api/") ? answer(path, p) : null;
			if (reply == null)
				send(ex, 404, "application/json", err("Not found").toString().getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			send(ex, 400, "application/json", err("Bad request").toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void params(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** The reply to one request, or null for an unknown path. */
	JSONObject answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("api/login")) {
			JSONObject e = byEmail(p.get("email"));
			if (e == null || !e.getString("password").equals(p.get("password")))
				return obj("error", obj("message", "Invalid email or password", "http_code", "500"));
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, e.getString("emp_id"));
			e.put("push_token", "" + p.get("push_token"));
			System.out.println("LOGIN " + e.getString("email") + " push_token " + p.get("push_token"));
			return obj("data", obj("key", token));
		}
		if (path.equals("api/forgot_password")) {
			// No token needed: the user is signed out when asking for a new password.
			JSONObject e = byEmail(p.get("email"));
			if (e == null)
				return status(false, "This email is not known");
			String temp = "";
			for (int i = 0; i < 8; i++)
				temp += "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(56));
			e.put("password", temp);
			e.put("code", "1");
			System.out.println("MAIL to " + e.getString("email") + ": temporary password " + temp);
			return status(true, "A temporary password has been mailed to you");
		}
		JSONObject me = employees.get(tokens.get(p.get("token")));
		if (me == null)
			return obj("error", obj("message", "Unauthorized", "http_code", "401"));
		String emp = me.getString("emp_id");
		String event = p.get("event_id");
		String key = emp + "|" + event;
		switch (path) {
		case "api/user_details":
			JSONObject profile = new JSONObject();
			for (String k : new String[] { "emp_id", "employee_name", "employee_type", "code", "mobile", "designation", "email" })
				profile.put(k, me.getString(k));
			return profile;
		case "api/change_password":
			if (!me.getString("email").equalsIgnoreCase(p.get("email")) || !me.getString("password").equals(p.get("old_password")))
				return status(false, "Old password is wrong");
			String pw = p.get("password");
			if (pw == null || pw.isEmpty() || !pw.equals(p.get("password_again")))
				return status(false, "The new passwords do not match");
			me.put("password", pw);
			me.put("code", "");
			return status(true, "Password changed");
		case "api/logout":
			tokens.remove(p.get("token"));
			return obj("ok", obj("message", "Logged out"));
		case "api/home":
			JSONArray list = new JSONArray();
			JSONArray mine = me.optJSONArray("events");
			for (int i = 0; mine != null && i < mine.length(); i++)
				list.put(event(events.get(mine.getString(i)), emp));
			return obj("response", true, "data", obj("ticker", seed.getString("ticker"), "events", list));
		case "api/news":
			return list("news", seed.getJSONArray("news"));
		case "api/about":
			return list("about", seed.getJSONArray("about"));
		case "api/greetings":
			return list("greetings", seed.getJSONArray("greetings"));
		case "api/gallery/videos":
			return list("videos", seed.getJSONArray("videos"));
		case "api/gallery/categories":
			return list("categories", seed.getJSONArray("categories"));
		case "api/gallery/images":
			JSONArray images = seed.getJSONObject("category_images").optJSONArray("" + p.get("category_id"));
			return images == null ? obj("response", false) : list("images", images);
		case "api/event/videos":
			return list("videos", forEvent("event_videos", event));
		case "api/event/images":
			return list("images", forEvent("event_images", event));
		case "api/event/articles":
			JSONArray articles = new JSONArray();
			for (JSONObject a : each(forEvent("articles", event)))
				articles.put(copy(a).put("article_viewed", viewed.contains("a|" + emp + "|" + a.getString("article_id")) ? "Viewed" : "Not viewed"));
			return list("articles", articles);
		case "api/event/article_status":
			viewed.add("a|" + emp + "|" + p.get("article_id"));
			return obj("response", true);
		case "api/event/quiz_list":
			JSONArray quiz = new JSONArray();
			for (JSONObject q : each(seed.getJSONArray("quizzes")))
				if (q.getString("event_id").equals(event))
					quiz.put(obj("quiz_id", q.getString("quiz_id"), "quiz_title", q.getString("quiz_title"),
							"quiz_description", q.getString("quiz_description"), "status", quizStatus(emp, q)));
			return list("quiz", quiz);
		case "api/event/quiz_details":
		case "api/event/quiz_next":
			return quiz(emp, p);
		case "api/event/register":
			if (!events.containsKey(event))
				return err("No such event");
			if (registrations.containsKey(key))
				return err("You are already registered for this event");
			registrations.put(key, obj("mobile", "" + p.get("mobile"), "meal_preference", "" + p.get("meal_preference"),
					"at", now()));
			return obj("response", true);
		case "api/event/re_register":
			if (!registrations.containsKey(key))
				return obj("response", false);
			registrations.get(key).put("at", now());
			return obj("response", true);
		case "api/event/unregister":
			return obj("response", registrations.remove(key) != null);
		case "api/event/itinerary_data":
			JSONObject it = itineraries.get(key);
			if (it == null)
				return obj("response", false);
			return obj("response", true, "data", obj("travel_start_datetime", it.getString("travel_start_datetime"),
					"travel_end_datetime", it.getString("travel_end_datetime"), "arrival_datetime", it.getString("arrival_datetime"),
					"departure_datetime", it.getString("departure_datetime")));
		case "api/event/itinerary":
			itineraries.put(key, obj("travel_start_datetime", stamp(p.get("travel_start_date")),
					"travel_end_datetime", stamp(p.get("travel_end_date")), "arrival_datetime", stamp(p.get("arrival_date")),
					"departure_datetime", stamp(p.get("departure_date")), "mode_of_transport", "" + p.get("mode_of_transport")));
			return obj("response", true, "message", "Itinerary saved");
		case "api/ytj/welcome":
			JSONArray messages = me.optJSONArray("welcome");
			if (messages == null || messages.length() == 0)
				return obj("response", false);
			return obj("response", true, "messages", messages);
		case "api/ytj/updates":
			JSONArray updates = new JSONArray();
			for (JSONObject u : each(seed.getJSONArray("updates")))
				updates.put(copy(u).put("status", viewed.contains("u|" + emp + "|" + u.getString("update_id")) ? "1" : "0"));
			return obj("data", obj("update", updates));
		case "api/ytj/update_viewed":
			viewed.add("u|" + emp + "|" + p.get("update_id"));
			return obj("response", true);
		default:
			return null;
		}
	}

	/** One event as the app reads it, with dates counted from t0 and this employee's registration state. */
	JSONObject event(JSONObject ev, String emp) throws JSONException {
		JSONObject o = new JSONObject();
		Iterator<String> keys = ev.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			if (!k.equals("day") && !k.equals("start") && !k.equals("end") && !k.equals("updated"))
				o.put(k, ev.get(k));
		}
		LocalDate day = t0.toLocalDate().plusDays(ev.getInt("day"));
		String start = ev.getString("start"), end = ev.getString("end");
		String updated = t0.plusDays(ev.getInt("updated")).format(STAMP);
		o.put("events_starts_at", day + " " + start);
		o.put("events_ends_at", day + " " + end);
		o.put("date_to_display", LocalDateTime.of(day, LocalTime.parse(start)).format(SHOW));
		o.put("updated_at", updated);
		o.put("created_at", t0.minusDays(60).format(STAMP));
		JSONObject reg = registrations.get(emp + "|" + ev.getString("event_id"));
		o.put("register_details", reg == null ? "not registered" : updated.compareTo(reg.getString("at")) > 0 ? "update" : "registered");
		boolean post = !ev.getString("post_event_id").isEmpty();
		for (String f : FLAGS)
			if (!o.has(f))
				o.put(f, f.startsWith("pre") || post ? "1" : "0");
		o.put("actual_event_start_date", day.toString());
		o.put("actual_event_start_time", start);
		o.put("actual_event_end_time", end);
		o.put("server_date", now());
		return o;
	}

	/** Stores the posted answer, then gives the next unanswered question or, with none left, the score. */
	JSONObject quiz(String emp, Map<String, String> p) throws JSONException {
		JSONObject q = quizzes.get(p.get("quiz_id"));
		if (q == null)
			return obj("response", false);
		String prefix = emp + "|" + q.getString("quiz_id") + "|";
		JSONArray questions = q.getJSONArray("questions");
		String qid = p.get("question_id"), aid = p.get("answer_id");
		int score = 0;
		for (JSONObject question : each(questions))
			if (question.getString("question_id").equals(qid) && aid != null && !aid.isEmpty())
				answers.put(prefix + qid, aid);
		for (int i = 0; i < questions.length(); i++) {
			JSONObject question = questions.getJSONObject(i);
			String chosen = answers.get(prefix + question.getString("question_id"));
			if (chosen == null)
				return question(question, i, questions.length());
			if (chosen.equals(question.getString("correct")))
				score++;
		}
		return obj("response", true, "message", "Thank you for taking the quiz",
				"data", obj("results", new JSONArray().put(obj("score", score))));
	}

	JSONObject question(JSONObject question, int index, int total) throws JSONException {
		JSONArray out = new JSONArray();
		String type = "0";
		for (JSONObject a : each(question.getJSONArray("answers"))) {
			String thumb = a.optString("image_thumb");
			type = thumb.isEmpty() ? "0" : "1";
			out.put(obj("answer_id", a.getString("answer_id"), "answer_type", type, "answer", a.getString("answer"),
					"image_thumb", thumb, "is_correct_answer", a.getString("answer_id").equals(question.getString("correct")) ? "1" : "0"));
		}
		JSONObject q = obj("question_id", question.getString("question_id"), "question_parent", "0", "question_type", type,
				"question", question.getString("question"), "image_thumb", question.optString("image_thumb"));
		return obj("response", true, "data", obj("questions", new JSONArray().put(q), "answers", out,
				"total_questions", "" + total, "question_count", "" + (index + 1)));
	}

	String quizStatus(String emp, JSONObject q) throws JSONException {
		JSONArray questions = q.getJSONArray("questions");
		int done = 0;
		for (JSONObject question : each(questions))
			if (answers.containsKey(emp + "|" + q.getString("quiz_id") + "|" + question.getString("question_id")))
				done++;
		if (questions.length() == 0)
			return "no questions";
		return done == 0 ? "Not played" : done == questions.length() ? "played" : "In progress";
	}

	JSONObject byEmail(String email) throws JSONException {
		for (JSONObject e : employees.values())
			if (e.getString("email").equalsIgnoreCase(email))
				return e;
		return null;
	}

	JSONArray forEvent(String section, String event) throws JSONException {
		JSONArray a = seed.getJSONObject(section).optJSONArray("" + event);
		return a == null ? new JSONArray() : a;
	}

	static String now() {
		return LocalDateTime.now().format(STAMP);
	}

	/** A posted date and time ("2027-1-5  9:5" as the app's picker writes it) as "yyyy-MM-dd HH:mm:ss". */
	static String stamp(String s) {
		String[] parts = s.trim().split("\\s+");
		String[] d = parts[0].split("-");
		String[] t = (parts.length > 1 ? parts[1] : "0:0").split(":");
		return String.format("%s-%02d-%02d %02d:%02d:%02d", d[0], Integer.parseInt(d[1]), Integer.parseInt(d[2]),
				Integer.parseInt(t[0]), Integer.parseInt(t[1]), t.length > 2 ? Integer.parseInt(t[2]) : 0);
	}

	static JSONObject status(boolean ok, String text) throws JSONException {
		return obj("response", ok, "message", obj("status", text));
	}

	static JSONObject err(String message) {
		try {
			return obj("error", obj("message", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject list(String key, JSONArray items) throws JSONException {
		return obj("response", true, "data", obj(key, items));
	}

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	static Iterable<JSONObject> each(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}
}
