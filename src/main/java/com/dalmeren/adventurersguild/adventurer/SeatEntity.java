package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.registry.ModEntities;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3532;

/**
 * A rideable entity anchoring a passenger on a chair block at the right
 * height. It removes itself as soon as it is empty or the chair underneath
 * is gone.
 */
public class SeatEntity extends class_1297 {

	/** How far an occupied seat may turn the rider's head either way. */
	private static final float HEAD_TURN = 70.0f;

	/** Where the rider is put on dismount; zero means just above the seat. */
	private class_243 exit = class_243.field_1353;

	public SeatEntity(class_1299<? extends SeatEntity> type, class_1937 level) {
		super(type, level);
		field_5960 = true;
	}

	/**
	 * Creates a seat centred on {@code seatPos}, at {@code height} within
	 * the block.
	 */
	public static SeatEntity create(class_1937 level, class_2338 seatPos, double height, float facing, class_243 exit) {
		SeatEntity seat = new SeatEntity(ModEntities.SEAT.get(), level);
		// The seat sits 0.15 below the requested height. For example, height 0.5 on a chair at y
		// 64 puts the seat at y 64.35.
		seat.method_5808(seatPos.method_10263() + 0.5, seatPos.method_10264() + height - 0.15,
				seatPos.method_10260() + 0.5, facing, 0.0f);
		seat.exit = exit;
		return seat;
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		// nothing to sync
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Only the server decides whether the seat is removed.
		if (method_37908().field_9236) {
			return;
		}
		// This probes 0.2 below the seat to find the chair's block. A seat at y 64.35 probes y
		// 64.15, which is block 64.
		class_2338 seatPos = class_2338.method_49637(method_23317(), method_23318() - 0.2, method_23321());
		// A block with an empty collision shape counts as no chair.
		boolean chairGone = method_37908().method_8320(seatPos)
				.method_26220(method_37908(), seatPos).method_1110();
		if (method_5685().isEmpty() || chairGone) {
			// Passengers are dropped before the seat is discarded, so no rider is left on a
			// removed entity.
			method_5772();
			method_31472();
		}
	}

	@Override
	protected void method_5865(class_1297 passenger, class_1297.class_4738 updater) {
		super.method_5865(passenger, updater);
		if (passenger instanceof class_1309 seated) {
			// face the body with the seat and keep the head within reach of it
			seated.method_36456(method_36454());
			seated.method_5636(method_36454());
			// Wrapping keeps the difference within -180..180 so the clamp works across the seam.
			// With a seat at 170 and a head at -170, the difference is 20, not -340.
			float head = class_3532.method_15393(seated.method_5791() - method_36454());
			seated.method_5847(method_36454() + class_3532.method_15363(head, -HEAD_TURN, HEAD_TURN));
		}
	}

	@Override
	public class_243 method_24829(class_1309 passenger) {
		// The zero vector means "unset", so an exit exactly at the origin falls back to one block
		// above the seat.
		return exit.equals(class_243.field_1353) ? class_243.method_24955(method_24515().method_10084()) : exit;
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		// Missing keys read as 0, which falls back to the default exit.
		exit = new class_243(nbt.method_10574("ExitX"), nbt.method_10574("ExitY"), nbt.method_10574("ExitZ"));
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		nbt.method_10549("ExitX", exit.field_1352);
		nbt.method_10549("ExitY", exit.field_1351);
		nbt.method_10549("ExitZ", exit.field_1350);
	}

	@Override
	public boolean method_5863() {
		return false;
	}
}
