/*
 * Stand-in for the resource centre ("ecp") the app calls: the sign (getJYYSign), grades, courses, versions and
 * volumes (setCourse), resources (resources_share), micro lesson grades (gradeCourseList) and species
 * (resource_species). Answers come from the request and stubs/standin-data/ecp-*.json.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class EcpRoutes {

	/** Signs issued by getJYYSign; resources_share answers only to these. */
	private static final Set<String> SIGNS = Collections.synchronizedSet(new HashSet<String>());

	private interface Route {
		String answer(JSONObject info) throws IOException, JSONException;
	}

	public static void register(HttpServer server, final File dataDir) {
		route(server, "/public/getJYYSign", info -> new JSONObject().put("code", "200")
				.put("result", new JSONObject().put("Sign", newSign()).toString()).toString());
		route(server, "/ecp/client/setCourse", info -> setCourse(new JSONObject(info.getString("Params")),
				new JSONArray(StandInServer.readText(new File(dataDir, "ecp-courses.json")))));
		route(server, "/ecp/resources_share", info -> resources(info,
				new JSONArray(StandInServer.readText(new File(dataDir, "ecp-resources.json")))));
		route(server, "/ecp/gradeCourseList", info -> gradeCourses(split(info.optString("res_source"), "[',]+"),
				new JSONArray(StandInServer.readText(new File(dataDir, "ecp-courses.json")))));
		route(server, "/ecp/resource_species", info -> {
			String id = info.optString("Resource_species_id");
			JSONObject species = new JSONObject(StandInServer.readText(new File(dataDir, "ecp-species.json")));
			JSONObject answer = new JSONObject();
			if (species.has(id)) {
				answer.put(id, species.get(id));
			}
			return answer.toString();
		});
	}

	/** Issues a fresh sign and remembers it. */
	public static String newSign() {
		String sign = UUID.randomUUID().toString().replace("-", "");
		SIGNS.add(sign);
		return sign;
	}

	/** Answers a path with the route's text for the request's JsonInfo form field. */
	private static void route(HttpServer server, String path, Route route) {
		server.createContext(path, exchange -> {
			String info = StandInServer.params(exchange).get("JsonInfo");
			try {
				StandInServer.json(exchange, route.answer(new JSONObject(info == null ? "{}" : info)));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
	}

	/** type 1: courses of the grade; 2: versions of its course; 3: volumes of that version. */
	private static String setCourse(JSONObject params, JSONArray grades) throws JSONException {
		String type = params.optString("type");
		JSONObject grade = find(grades, "gradeId", params.optString("gradeId"));
		JSONArray list = grade == null ? null : grade.optJSONArray("courses");
		String[] keys = { "courseId", "courseName", "courseNo" };
		if (!"1".equals(type)) {
			JSONObject course = find(list, "courseId", params.optString("courseId"));
			list = course == null ? null : course.optJSONArray("versions");
			keys = new String[] { "versionId", "versionName", "versionNo" };
			if (!"2".equals(type)) {
				JSONObject version = find(list, "versionId", params.optString("versionId"));
				list = version == null ? null : version.optJSONArray("volumes");
				keys = new String[] { "courseListId", "courseListName" };
			}
		}
		JSONArray result = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i), out = new JSONObject();
			for (String key : keys) {
				out.put(key, item.getString(key));
			}
			result.put(out);
		}
		return new JSONObject().put("Result", result).toString();
	}

	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.getJSONObject(i).optString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** The grades having micro lessons of the sources, each with those sources' courses. */
	private static String gradeCourses(List<String> sources, JSONArray grades) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < grades.length(); i++) {
			JSONObject grade = grades.getJSONObject(i), micro = grade.optJSONObject("micro");
			JSONArray courses = new JSONArray();
			for (String source : sources) {
				JSONArray list = micro == null ? null : micro.optJSONArray(source);
				for (int j = 0; list != null && j < list.length(); j++) {
					courses.put(list.get(j));
				}
			}
			if (courses.length() > 0) {
				result.put(new JSONObject().put("gradeId", grade.getString("gradeId"))
						.put("gradeName", grade.getString("gradeName")).put("courseList", courses));
			}
		}
		return new JSONObject().put("Result", result).toString();
	}

	/**
	 * The page (Page_num from 1, Limit a page) of the resources the request's ids, species and ExtensionName
	 * allow; an error object when the sign was not issued here. Each data group's fields apply to its items.
	 */
	private static String resources(JSONObject info, JSONArray groups) throws JSONException {
		if (!SIGNS.contains(info.optString("Sign"))) {
			return new JSONObject().put("code", "401").put("msg", "invalid Sign").toString();
		}
		int limit = info.optInt("Limit", 10), from = (info.optInt("Page_num", 1) - 1) * limit, found = 0;
		JSONArray page = new JSONArray();
		for (int g = 0; g < groups.length(); g++) {
			JSONObject group = groups.getJSONObject(g);
			JSONArray items = group.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject resource = new JSONObject();
				for (JSONObject fields : new JSONObject[] { group, items.getJSONObject(i) }) {
					for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
						String key = keys.next();
						resource.put(key, fields.get(key));
					}
				}
				resource.remove("items");
				if (allows(info, resource) && found++ >= from && page.length() < limit) {
					page.put(resource);
				}
			}
		}
		return page.toString();
	}

	/**
	 * Ids (a list such as "xuekewang','huanggang" for Res_source) must hold the resource's; ResourceSpeciesId
	 * ("T01,T002;") names species all on the resource's species path; ExtensionName ("MP4|DOC|PPT|PDF|EXCEL") names
	 * type groups (MP4 takes all videos) or extensions. An empty or absent value allows all.
	 */
	private static boolean allows(JSONObject info, JSONObject resource) {
		for (String key : new String[] { "GradeId", "CoursesId", "VersionId", "CourseListId", "Res_source" }) {
			String want = info.optString(key);
			if (!want.isEmpty() && !split(want, "[',]+").contains(resource.optString(key))) {
				return false;
			}
		}
		String species = info.optString("ResourceSpeciesId");
		if (!species.isEmpty()
				&& !split(resource.optString("ResourceSpeciesId"), "[,;]").containsAll(split(species, "[,;]"))) {
			return false;
		}
		String types = info.optString("ExtensionName").toUpperCase();
		String extension = resource.optString("ExtensionName").toUpperCase();
		return types.isEmpty() || split(types, "[|,;]").contains(extension)
				|| split(types, "[|,;]").contains(group(extension));
	}

	private static String group(String extension) {
		switch (extension) {
		case "FLV":
			return "MP4";
		case "DOCX":
			return "DOC";
		case "PPTX":
			return "PPT";
		case "XLS":
		case "XLSX":
			return "EXCEL";
		default:
			return extension;
		}
	}

	private static List<String> split(String text, String separators) {
		return Arrays.asList(text.split(separators));
	}
}
