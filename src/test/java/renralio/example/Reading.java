/*
 * Entity that the tests load through MyPropertyAccessor. Its code is a String while quantity and
 * active are primitives that cannot hold null, so loaded column values must be converted before
 * each set method is called.
 */
package renralio.example;

public class Reading {
	private Long id;
	private String code;
	private int quantity;
	private boolean active;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
