/*
 * Base test that finds JSON test cases on disk and turns each into a JUnit dynamic test for a
 * Camel direct route. Setup collects the ignore lists, the context's direct route names and the
 * folder names under the route directory, and only folders named after a route are run. Each .in
 * file is sent through its route and compared with its .out file while the factory builds. The
 * recorded results become one JSON report per case, grouped by route, plus a summary.
 */
package com.ibm.camel.test;

import com.ibm.camel.exception.CamelUnitTestException;
import com.ibm.camel.test.models.TestContants;
import com.ibm.camel.test.models.TestResult;
import com.ibm.camel.test.models.TestRoute;
import com.ibm.camel.test.models.TestSummary;
import com.ibm.camel.test.service.ExecutableResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.joda.time.DateTime;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public abstract class CamelUnitTest {
	/**
	 * Each directory property is resolved beneath test.data.dir, not on its own.
	 */
	@Value("${test.ignore.dir}")
	String ignorePath;
	@Value("${test.data.dir}")
	String testData;
	@Value("${test.route.dir}")
	String routePath;
	@Value("${test.report.dir}")
	String testReportPath;
	/**
	 * Joined directly to a route name to form the request class name, so it needs a trailing dot:
	 * com.x.routes. plus Order gives com.x.routes.Order.
	 */
	@Value("${route.package.name}")
	String routePackageName;

	private CamelTestUtil camelTestUtil;

	private static final Logger LOGGER = LoggerFactory.getLogger(CamelUnitTest.class);


	private Map<String, List<String>> ignoreFiles;
	private List<String> routesList;
	private List<String> foundFolder;
	@Autowired
	private CamelContext camelContext;
	
	
	/**
	 * JUnit runs this before the factory method, not before each dynamic test it returns, so this
	 * state is built once per factory call.
	 */
	@BeforeEach
	public void setup() throws IOException {
		camelTestUtil = new CamelTestUtil();
		ignoreFiles = camelTestUtil.readIgnoreJsonFields(Paths.get(testData, ignorePath));
		// Route names are the direct endpoint URIs without the DIRECT prefix; test folders must
		// carry exactly these names.
		routesList = camelContext.getEndpoints().parallelStream().filter(element -> element.toString().startsWith(TestContants.DIRECT))
				.map(endpoint -> endpoint.toString().replace(TestContants.DIRECT, "")).collect(Collectors.toList());
		foundFolder = Files.list(Paths.get(testData, routePath)).map(path -> path.getFileName().toString())
				.collect(Collectors.toList());
	}
	

	@TestFactory
	public Collection<DynamicTest> testCamelRoutes() throws IOException {
		final Path testReportDirectory = Paths.get(testData, testReportPath);
		final TestSummary testSummary = new TestSummary();
		testSummary.setTestStartTime(DateTime.now().toString());
		final Collection<DynamicTest> dynamicTests = new ArrayList<>();

		// Keeps a folder only if its name is not IGNORE_FILES, case-insensitively, and is a known
		// route; routes are invoked here, eagerly.
		List<TestRoute> allTestResults = foundFolder.parallelStream()
				.filter(path -> !(TestContants.IGNORE_FILES.equalsIgnoreCase(path) || !routesList.contains(path))).map(p -> {
					try {
						return getCamelRoutesTestResults(p);
					} catch (IOException exception) {
						LOGGER.error(p + " route folder path does not exist." + exception);
						return null;
					}
				}).collect(Collectors.toList());

		allTestResults.stream().forEach(tr -> dynamicTests.addAll(getDynamicTests(tr.getTestResults())));

		// The booleans are discarded; collect only forces the per-route report writes to run.
		allTestResults.parallelStream().map(tr -> writeTestReport(tr.getTestResults(), tr.getRouteName(), testReportDirectory))
				.collect(Collectors.toList());

		// Generate the test summary report with metadata
		testSummary.setCamelRoutes(routesList);
		testSummary.setTestDirectoriesFound(foundFolder);
		testSummary.setTestRoutes(allTestResults);
		testSummary.setTestEndTime(DateTime.now().toString());
		camelTestUtil.generateTestReportInJson(testSummary, testReportDirectory, "TestSummaryReport.json");
		return dynamicTests;
	}

	private Collection<DynamicTest> getDynamicTests(List<TestResult> testResult) {
		return testResult.parallelStream().map(TestResult::getDynamicTest).collect(Collectors.toList());
	}

	/**
	 * Creates the route's report folder if needed, then writes one report per case named after its
	 * input with the last extension swapped, e.g. order_1.in becomes order_1.json; I/O errors are
	 * rethrown unchecked.
	 */
	private boolean writeTestReport(List<TestResult> testResult, String routeName, Path testReportDirectory) {
		final Path routeReportDirectory = Paths.get(testReportDirectory.toString(), routeName);
		try {
			Files.createDirectories(routeReportDirectory);

		} catch (IOException e) {
			throw new CamelUnitTestException(e);
		}
		testResult.parallelStream().map(tr -> {
			try {
				String fileName = tr.getTestFileName().substring(0, tr.getTestFileName().lastIndexOf('.')) + ".json";
				return camelTestUtil.generateTestReportInJson(tr, routeReportDirectory, fileName);
			} catch (IOException exception) {
				throw new CamelUnitTestException(exception);
			}
		}).collect(Collectors.toList());

		return true;
	}

	private TestRoute getCamelRoutesTestResults(String route) throws IOException {
		final TestRoute testRoute = new TestRoute();
		testRoute.setRouteName(route);
		// Only .in files count as test cases; the .out files and anything else in the folder are
		// skipped.
		List<TestResult> results = Files.list(Paths.get(testData, routePath, route)).filter(file -> file.getFileName().toString().endsWith(".in"))
				.map(infile -> executeJsonTest(infile, route)).collect(Collectors.toList());

		testRoute.setTestResults(results);

		return testRoute;
	}

	private TestResult executeJsonTest(Path inFile, String routeName) {
		TestResult testResult = new TestResult();
		String inFileName = inFile.getFileName().toString();
		// order_1.in pairs with order_1.out in the same folder.
		Path outFile = Paths.get(inFile.getParent().toString(),
				inFileName.substring(0, inFileName.lastIndexOf('.')) + ".out");
		testResult.setTestFileName(inFileName);
		ExecutableResult executableResult = getExecutableTestResults(inFile, outFile, routeName, testResult);
	
		DynamicTest dynamicTest = DynamicTest.dynamicTest("CamelUnitTestFile-" + inFileName, executableResult);
		testResult.setDynamicTest(dynamicTest);
		return testResult;
	}

	private ExecutableResult getExecutableTestResults(Path inFile, Path outFile, String routeName, TestResult result) {
		ExecutableResult executable;
		try {
			// Decoded with the platform default charset; a missing .out file throws
			// NoSuchFileException and lands in the catch below.
			String expectedOutContent = new String(Files.readAllBytes(outFile));
			String inFileName = inFile.getFileName().toString();
			String routeEndPoint = TestContants.DIRECT + routeName;
			Class<?> requestClass = Class.forName(routePackageName + routeName);
			String jsonResponse = camelTestUtil.getJsonResponse(inFile, requestClass, camelContext,
					routeEndPoint, camelContext.createProducerTemplate());

			// ignore files are looked up by full name, then by the prefix before the first '_'
			int prefixEnd = inFileName.indexOf('_');
			List<String> ignoreLines = null;
			// The full-name key is the input name up to its first '.', matching the ignore-file
			// keys: order_1.in tries order_1, then order.
			String testName = inFileName.substring(0, inFileName.indexOf('.'));
			if (ignoreFiles != null && ignoreFiles.containsKey(testName)) {
				ignoreLines = ignoreFiles.get(testName);
			} else if (ignoreFiles != null && prefixEnd >= 0 && ignoreFiles.containsKey(inFileName.substring(0, prefixEnd))) {
				ignoreLines = ignoreFiles.get(inFileName.substring(0, prefixEnd));
			}

			executable= camelTestUtil.compareJsonResponse(ignoreLines,
					expectedOutContent, jsonResponse, result);

		} catch (IOException | ClassNotFoundException exception) {
			// The result is marked FAIL with the exception message, and an ExecutableResult with
			// no expected value and the exception text as actual is still returned, so the case
			// keeps its dynamic test and report.
			result.setResult(TestContants.FAIL);
			result.setFailReason(exception.getMessage());
			executable = new ExecutableResult(null, exception.toString());
			LOGGER.error("Error while getExecutableTestResults for route " + routeName, exception);

		}

		return executable;
	}
	
}
