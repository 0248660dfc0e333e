/*
 * Helpers that push one JSON test case through a Camel route and compare its output. The input
 * file is deserialized into a request object and sent to a direct endpoint, and the reply body is
 * serialized back to JSON. Expected and actual texts then get the same ignore list applied before
 * ExecutableResult asserts on them. Ignore lists are plain-text files holding one JSON Pointer per
 * line.
 */
package com.ibm.camel.test;

import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.camel.exception.CamelUnitTestException;
import com.ibm.camel.test.models.TestResult;
import com.ibm.camel.test.service.ExecutableResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.builder.ExchangeBuilder;
import org.opentest4j.AssertionFailedError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CamelTestUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(CamelTestUtil.class);

	/**
	 * Keys are each file name up to its first '.', e.g. order.txt gives order; a name without '.'
	 * makes substring throw, two files with the same stem make toMap throw IllegalStateException,
	 * and read errors are rethrown unchecked.
	 */
	public Map<String, List<String>> readIgnoreJsonFields(Path ignoreDirectory) throws IOException {
		return Files.list(ignoreDirectory).collect(Collectors.toMap((p)->p.getFileName().toString()
				.substring(0, p.getFileName().toString().indexOf('.')), p-> {
					try {
						return Files.readAllLines(p.toAbsolutePath(), StandardCharsets.UTF_8);
					} catch (IOException ex) {
						throw new CamelUnitTestException(ex);
					}
				}));
	}

	/**
	 * The message must parse as JSON even when the list is null or empty, in which case it comes
	 * back unchanged.
	 */
	public String ignoreExpectedOutputFields(List<String> ignoreLines, String expectedMessage) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		String expected = expectedMessage;

		JsonNode root = mapper.readTree(expectedMessage);

		if (ignoreLines != null && !ignoreLines.isEmpty()) {
			Iterator<String> ignoreLinesItr = ignoreLines.iterator();
			while (ignoreLinesItr.hasNext()) {
				String ignoreLinesName = ignoreLinesItr.next();
				// Pointers resolve against the tree parsed from the original text, while
				// replacements build up in the string.
				expected = getIgnoreFieldNameValue(expected, root, ignoreLinesName);
			}

		}

		return expected;

	}

	/**
	 * Replaces every occurrence of the pointed-at node's compact JSON text with null, not only the
	 * one at the pointer: for {"name":"abc"} and /name the text is "abc" with its quotes, giving
	 * {"name":null}.
	 */
	private String getIgnoreFieldNameValue(String expectedMessage, JsonNode root, String ignoreLinesName) {
		String expect = expectedMessage;
		if (root.at(ignoreLinesName).toString() != "") {
			String ignoreFieldNameValue = root.at(ignoreLinesName).toString();
			if (ignoreFieldNameValue != null && ignoreFieldNameValue != "")
				if (expectedMessage.contains(ignoreFieldNameValue)) {
					expect = expectedMessage.replace(ignoreFieldNameValue, "null");
				}

		}
		return expect;
	}

	public String ignoreActualOutputFields(List<String> ignoreLines, String jsonMessage) throws IOException {

		ObjectMapper mapper = new ObjectMapper();
		String jsonResp = jsonMessage;

		JsonNode root = mapper.readTree(jsonMessage);
		if (ignoreLines != null && !ignoreLines.isEmpty()) {
			Iterator<String> ignoreLinesItr = ignoreLines.iterator();
			while (ignoreLinesItr.hasNext()) {
				String ignoreLinesName = ignoreLinesItr.next();
				jsonResp = getIgnoreFieldNameValue(jsonResp, root, ignoreLinesName);
			}
		}

		return jsonResp;

	}

	/**
	 * Unknown input properties are skipped instead of failing; the exchange is sent synchronously
	 * and the reply is taken from the returned exchange's in message.
	 */
	public String getJsonResponse(Path inFile, Class<?> requestClass, CamelContext camelContext, String directEndpoint,
			ProducerTemplate producer) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

		byte[] jsonInFileBody = Files.readAllBytes(inFile);
		Object inObj = mapper.readValue(jsonInFileBody, requestClass);

		Exchange requestExchange = ExchangeBuilder.anExchange(camelContext).withBody(inObj).build();
		Exchange responseExchange = producer.send(directEndpoint, requestExchange);

		return mapper.writeValueAsString(responseExchange.getIn().getBody());
	}

	/**
	 * Writes indented JSON to reportDirectory/reportFileName, replacing an existing file; returns
	 * true whenever it completes, since errors surface as IOException.
	 */
	public boolean generateTestReportInJson(Object report, Path reportDirectory, String reportFileName)
			throws IOException {

		ObjectMapper mapper = new ObjectMapper();
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		ObjectWriter writer = mapper.writer(new DefaultPrettyPrinter());
		writer.writeValue(Files.newOutputStream(Paths.get(reportDirectory.toString(), reportFileName)), report);
		return true;
	}

	/**
	 * Runs the assertion once now so result is filled before reports are written; an assertion
	 * failure is logged, not thrown, and the same ExecutableResult is returned to run again as a
	 * dynamic test.
	 */
	public ExecutableResult compareJsonResponse(List<String> ignoreFields, String expectedMessage, String jsonResponse,
			TestResult result) throws IOException {
		String exp = ignoreExpectedOutputFields(ignoreFields, expectedMessage);
		String act = ignoreActualOutputFields(ignoreFields, jsonResponse);
		ExecutableResult exec = new ExecutableResult(exp, act);
		try {
			exec.execute();
			result.setResult(exec.getTestResult());
		} catch (AssertionFailedError as) {
			LOGGER.error("Error while doing AssertEquals  " +as);
			result.setResult(exec.getTestResult());
		}
		return exec;
	}
}
