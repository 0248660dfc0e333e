package com.ibm.camel.example;

/**
 * @description: Request and reply of the route direct:Order
 */
public class Order {

    /** Order id, given by the route
     */
    private String id;

    /** Item ordered
     */
    private String item;

    /** Quantity ordered
     */
    private int quantity;

    /** Whether the order ships the next day
     */
    private boolean express;

    /** ACCEPTED or REJECTED, given by the route
     */
    private String status;

    /** Date an express order ships by, given by the route
     */
    private String shipBy;



    public String getId(){
        return this.id;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getItem(){
        return this.item;
    }

    public void setItem(String item){
        this.item = item;
    }

    /**
     * Zero or less makes the route reject the order.
     */
    public int getQuantity(){
        return this.quantity;
    }

    public void setQuantity(int quantity){
        this.quantity = quantity;
    }

    /**
     * The is-prefix lets Jackson name the property express.
     */
    public boolean isExpress(){
        return this.express;
    }

    public void setExpress(boolean express){
        this.express = express;
    }

    public String getStatus(){
        return this.status;
    }

    public void setStatus(String status){
        this.status = status;
    }

    /**
     * Stays null unless express; then tomorrow's date in ISO yyyy-MM-dd form.
     */
    public String getShipBy(){
        return this.shipBy;
    }

    public void setShipBy(String shipBy){
        this.shipBy = shipBy;
    }
}
