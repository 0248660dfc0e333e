/*
 * Registers the direct:Order route, which fills in the Order body with a random id, a status and,
 * for express orders, a ship-by date.
 */
package com.ibm.camel.example;

import java.time.LocalDate;
import java.util.UUID;

import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

@Component
public class OrderRoutes extends RouteBuilder {

	@Override
	public void configure() {
		from("direct:Order").process(exchange -> {
			Order order = exchange.getIn().getBody(Order.class);
			order.setId(UUID.randomUUID().toString());
			// A quantity of 0 or less gives REJECTED, and 1 or more gives ACCEPTED.
			order.setStatus(order.getQuantity() > 0 ? "ACCEPTED" : "REJECTED");
			if (order.isExpress()) {
				order.setShipBy(LocalDate.now().plusDays(1).toString());
			}
		});
	}
}
