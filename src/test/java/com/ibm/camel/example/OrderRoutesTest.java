/*
 * Runs the inherited CamelUnitTest over the example data, with request classes named from the
 * package prefix set below.
 */
package com.ibm.camel.example;

import com.ibm.camel.test.CamelUnitTest;

import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = {
		"test.data.dir=target/test-classes/example",
		"test.route.dir=routes",
		"test.ignore.dir=routes/IgnoreFiles",
		"test.report.dir=reports",
		"route.package.name=com.ibm.camel.example." })
class OrderRoutesTest extends CamelUnitTest {
}
