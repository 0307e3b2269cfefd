/*
 * Plain entity used by the examples: a Long id, a name and an integer price. The id is null on a
 * new item and is set when the DAO saves it, as the tests check; the no-argument constructor
 * serves loading.
 */
package renralio.example;

public class Item {
	private Long id;
	private String name;
	private int price;

	public Item() {
	}

	public Item(String name, int price) {
		this.name = name;
		this.price = price;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
