/*
 * Checks CamelUnitTest from outside. Before each test it clears the reports, builds a fresh
 * injected CamelUnitTest and runs every dynamic test it returns. It records each outcome by
 * display name, so each @Test asserts on those outcomes and on the JSON reports written under
 * REPORTS. ShipmentRoute adds a route that has no request class in the example package.
 */
package com.ibm.camel.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.camel.example.ExampleApplication;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.camel.builder.RouteBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.Test;
import org.opentest4j.AssertionFailedError;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.util.FileSystemUtils;

/**
 * Runs CamelUnitTest over the data under checks/, which holds failing cases, and reads its dynamic tests and reports.
 */
@SpringBootTest(classes = { ExampleApplication.class, CamelUnitTestTest.ShipmentRoute.class }, properties = {
		"test.data.dir=target/test-classes/checks",
		"test.route.dir=routes",
		"test.ignore.dir=routes/IgnoreFiles",
		"test.report.dir=reports",
		"route.package.name=com.ibm.camel.example." })
class CamelUnitTestTest {
	// Joins test.data.dir and test.report.dir from the properties above.
	private static final Path REPORTS = Paths.get("target/test-classes/checks/reports");

	/** A route whose folder has no request class */
	static class ShipmentRoute extends RouteBuilder {
		@Override
		public void configure() {
			// The body is only logged, because the Shipment case fails before any reply can be
			// compared.
			from("direct:Shipment").log("${body}");
		}
	}

	@Autowired
	private AutowireCapableBeanFactory beanFactory;

	private final ObjectMapper mapper = new ObjectMapper();
	// Keys are display names, and a null value means the test passed, so containsKey shows a test
	// ran even when it passed.
	private final Map<String, AssertionFailedError> failures = new HashMap<>();

	@BeforeEach
	void runCamelUnitTest() throws Throwable {
		// Clearing the reports first means every report read below comes from this run.
		FileSystemUtils.deleteRecursively(REPORTS);
		// autowireBean injects this instance's annotated fields from this context, so it sees the
		// checks/ properties.
		CamelUnitTest camelUnitTest = new CamelUnitTest() {};
		beanFactory.autowireBean(camelUnitTest);
		// setup is called by hand before testCamelRoutes, because JUnit does not run this instance
		// itself.
		camelUnitTest.setup();
		for (DynamicTest dynamicTest : camelUnitTest.testCamelRoutes()) {
			try {
				dynamicTest.getExecutable().execute();
				failures.put(dynamicTest.getDisplayName(), null);
			} catch (AssertionFailedError failure) {
				// Only assertion failures are recorded, so any other throwable escapes and fails
				// every test in the class.
				failures.put(dynamicTest.getDisplayName(), failure);
			}
		}
	}

	private JsonNode report(String fileName) throws IOException {
		// fileName is relative to REPORTS, such as Order/Order_1.json.
		return mapper.readTree(REPORTS.resolve(fileName).toFile());
	}

	@Test
	void eachInFileIsADynamicTestComparingTheReplyWithItsOut() {
		// Each .in file under a route folder gives one test named CamelUnitTestFile- plus its file
		// name, five here in all.
		assertEquals(Set.of("CamelUnitTestFile-Order_1.in", "CamelUnitTestFile-Order_2.in", "CamelUnitTestFile-Order_3.in",
				"CamelUnitTestFile-Order_4.in", "CamelUnitTestFile-Shipment_1.in"), failures.keySet());
		assertNull(failures.get("CamelUnitTestFile-Order_1.in"));
		AssertionFailedError mismatch = failures.get("CamelUnitTestFile-Order_3.in");
		// With quantity 0 the route answers REJECTED, so the expected ACCEPTED text differs from
		// the reply only in status.
		assertEquals("{\"id\":null,\"item\":\"lamp\",\"quantity\":0,\"express\":false,\"status\":\"ACCEPTED\",\"shipBy\":null}",
				mismatch.getExpected().getValue());
		assertEquals("{\"id\":null,\"item\":\"lamp\",\"quantity\":0,\"express\":false,\"status\":\"REJECTED\",\"shipBy\":null}",
				mismatch.getActual().getValue());
	}

	@Test
	void ignoreFileIsFoundByTestNameBeforeItsPrefix() {
		assertNull(failures.get("CamelUnitTestFile-Order_2.in"));
	}

	@Test
	void eachTestHasAJsonReport() throws IOException {
		JsonNode passed = report("Order/Order_1.json");
		assertEquals("Order_1.in", passed.get("testFileName").asText());
		assertEquals("PASS", passed.get("result").asText());
		// A passing test leaves failReason as JSON null, and @JsonIgnore keeps dynamicTest out of
		// the report.
		assertTrue(passed.get("failReason").isNull());
		assertEquals("FAIL", report("Order/Order_3.json").get("result").asText());
	}

	@Test
	void summaryReportListsRoutesFoldersAndResults() throws IOException {
		JsonNode summary = report("TestSummaryReport.json");
		assertEquals(Set.of("Order", "Shipment"), textsOf(summary.get("camelRoutes")));
		// Every folder under the route directory is listed, including Archive and IgnoreFiles,
		// which are not routes.
		assertEquals(Set.of("Archive", "IgnoreFiles", "Order", "Shipment"), textsOf(summary.get("testDirectoriesFound")));
		assertNotNull(summary.get("testStartTime").textValue());
		assertNotNull(summary.get("testEndTime").textValue());
		Map<String, Integer> resultsPerRoute = new HashMap<>();
		summary.get("testRoutes").forEach(route -> resultsPerRoute.put(route.get("routeName").asText(), route.get("testResults").size()));
		// Order counts all four of its results, passing and failing alike.
		assertEquals(Map.of("Order", 4, "Shipment", 1), resultsPerRoute);
	}

	@Test
	void missingOutFileOrRequestClassFailsItsTestAndReportAndTheOtherTestsRun() throws IOException {
		assertTrue(failures.get("CamelUnitTestFile-Order_4.in").getMessage().contains("Order_4.out"));
		// The missing class name is the package prefix plus the route name, com.ibm.camel.example.
		// plus Shipment.
		assertTrue(failures.get("CamelUnitTestFile-Shipment_1.in").getMessage().contains("com.ibm.camel.example.Shipment"));
		JsonNode noOutFile = report("Order/Order_4.json");
		assertEquals("FAIL", noOutFile.get("result").asText());
		assertTrue(noOutFile.get("failReason").asText().endsWith("Order_4.out"));
		JsonNode noRequestClass = report("Shipment/Shipment_1.json");
		assertEquals("FAIL", noRequestClass.get("result").asText());
		assertEquals("com.ibm.camel.example.Shipment", noRequestClass.get("failReason").asText());
		// Order_1 still passes, so the earlier failures did not stop the other tests from running.
		assertEquals("PASS", report("Order/Order_1.json").get("result").asText());
	}

	private static Set<String> textsOf(JsonNode array) {
		Set<String> texts = new HashSet<>();
		// asText flattens each element, and a Set drops duplicates and ignores order.
		array.forEach(node -> texts.add(node.asText()));
		return texts;
	}
}
