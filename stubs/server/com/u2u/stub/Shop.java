package com.u2u.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub shop's data, in memory: tables of rows (String -> value), seeded from stubs/server/seed/*.json (a table may take rows from several files).
 * The tables are also put in the system properties under "u2u.stub.shop" (plain java.util types), so that
 * a test, whose classes Robolectric loads apart, can read what the server now holds; "sms" rows are the
 * verification codes the server "sent".
 */
public final class Shop {
	final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private int ids = 1000;

	Shop() throws IOException {
		File[] seeds = new File("stubs/server/seed").listFiles();
		for (File f : seeds) {
			Map<String, List<Map<String, Object>>> part = gson.fromJson(
					new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
					new TypeToken<LinkedHashMap<String, ArrayList<LinkedHashMap<String, Object>>>>() {}.getType());
			for (Map.Entry<String, List<Map<String, Object>>> t : part.entrySet())
				table(t.getKey()).addAll(t.getValue());
		}
		System.getProperties().put("u2u.stub.shop", tables);
	}

	/** The rows of a table (created empty when new). */
	List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Rows whose field key equals value. */
	List<Map<String, Object>> where(String table, String key, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : table(table))
			if (value != null && value.equals(String.valueOf(row.get(key)))) out.add(row);
		return out;
	}

	/** The first row whose field key equals value, or null. */
	Map<String, Object> find(String table, String key, String value) {
		List<Map<String, Object>> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A new unique id. */
	String nextId() {
		return String.valueOf(++ids);
	}

	/** The user that holds this ticket, or null (not logged in). */
	Map<String, Object> user(String ticket) {
		return ticket == null || ticket.isEmpty() ? null : find("users", "ticket", ticket);
	}

	/** The server's clock: system property u2u.stub.now ("yyyy-MM-dd HH:mm:ss") when set, else now. */
	Date now() {
		String at = System.getProperty("u2u.stub.now");
		try {
			return at == null ? new Date() : time().parse(at);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(at);
		}
	}

	static SimpleDateFormat time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/** The usual answer: {"code":..,"msg":..,"data":..}. */
	StubServer.Reply reply(String code, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", msg);
		m.put("data", data);
		return StubServer.Reply.json(gson.toJson(m));
	}

	/** A copy of a row with only the given fields. */
	static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, row.get(k));
		return m;
	}
}
